/*
 * Hosts one chart panel: as child views are inflated, addView stores the graph, scales, grid,
 * cursor, floaters, value texts and scroll view in fields, and onFinishInflate then registers this
 * layout for clicks and graph callbacks. A UnitModel bound through setEqModel hands each child its
 * own sub-model. updateModel then pushes the axis data into the graph and runs refreshLayout,
 * which rebuilds the scales, the value texts and the cursor. The visible window is the start and
 * end index in the graph's CurveModel; scrolling, paging and zoom move it, call calculateRange for
 * each tech series, then call updateModel. When a queue of UnitModels and a filter set are given,
 * they decide which techs the menu offers and which one clicks cycle to.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.CurveColorText;
import com.evtanix.android.view.CurveCursorCtrl;
import com.evtanix.android.view.CurveFloater;
import com.evtanix.android.view.CurveGrid;
import com.evtanix.android.view.CurveScale;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.CurveItemModel;
import unnamed.CurveModelList;
import unnamed.EqModel;
import unnamed.TechDefinition;
import unnamed.TechParamList;
import unnamed.CurveSeries;
import unnamed.TechMenuItem;
import unnamed.TechMenu;
import unnamed.MenuItemModel;
import unnamed.StringList;
import unnamed.RequestSender;
import unnamed.NumberFormatter;
import unnamed.CurveModel;
import unnamed.RecalAxisListener;
import unnamed.RecalAxisPosListener;
import unnamed.AxisLayout;
import unnamed.CurveSeries2;
import unnamed.PriceRange;
import unnamed.ScaleHideTask;
import unnamed.ScaleShowTask;
import unnamed.TechHideTask;
import unnamed.TechShowTask;
import unnamed.UnitModel;
import unnamed.UnitActionListener;

/**
 * The graph reports back through onWidthChange and onFinishRecalAxisPos, both registered in
 * onFinishInflate; menu items and clicks on the period and tech buttons also come back to this
 * class.
 */
public class CurveUnit extends RelativeLayout implements MenuItem.OnMenuItemClickListener,
        View.OnClickListener, RecalAxisListener, RecalAxisPosListener {
    /**
     * Written by applyUnitModel and setCurrentTechType (selectNextTech uses the latter) and read
     * through getCurrentTechType and currentTechOf; it is kept apart from eqModel's own tech type.
     */
    private int currentTechType;

    private TextView stockTimeText;
    private CurveScale timeScale;

    /**
     * Axis key last recorded by updateStockTime; updateTimeScale compares it with the current key
     * so the time labels are only rebuilt when the key changes.
     */
    private String dataKey;

    /**
     * Floater beside the value scale; updateFloater fills it with the scale value at the cursor's
     * vertical position.
     */
    private CurveFloater leftFloater;

    /**
     * Floater under the graph; updateFloater fills it with each series' value at the cursor's data
     * index.
     */
    private CurveFloater bottomFloater;

    /**
     * Overlay shown or hidden by checkPremium; a click on it reports action 3 with the current
     * tech id.
     */
    private View coverView;

    /**
     * Any CurveScale child whose id is not one of the two time-scale ids ends up here in addView.
     */
    private CurveScale curveScale;
    /**
     * Read by setEqModel, resetModels and updateDupScale, and each of them skips its work when
     * this is null.
     */
    private CurveScale dupScale;

    private boolean kline;

    private boolean fenshi;

    private boolean dapan;

    /**
     * Copied from curveGraph.isScrollable() in onFinishInflate; when true, moveCursor and
     * scrollTimeline track the cursor in pixels through cursorX.
     */
    private boolean scrollable;

    /**
     * Turns true on the first real width change in onWidthChange and is never cleared; from then
     * on cursor positions are offset by the scroll position and visible ranges are derived from
     * it.
     */
    private boolean scrollAligned;

    TextView stockPeriodView;

    public TextView volButtonView;

    /**
     * Index into menuItemList taken from the tech menu's default; -1 when no menu is loaded.
     * getDefaultPeriod reads it.
     */
    private int defaultPeriodIndex;

    private boolean cursorShowing;

    /**
     * Slot index of the cursor relative to the visible start; -1 means no cursor, or in kline mode
     * a cursor held on the last data point.
     */
    private int cursorIndex;

    /**
     * Last vertical touch position; refreshLayout and scrollTimeline reuse it to redraw the cursor
     * and floaters without a new touch.
     */
    private int cursorY;

    private CurveCursorCtrl cursorCtrl;

    private CurveHorizontalScrollView scrollView;

    private CurveGraph curveGraph;

    /**
     * 省略值控件
     */
    private CurveColorText target;

    /**
     * 副图值控件
     */
    private CurveColorText target2;

    /**
     * Pixel x of the cursor, stored only in scrollable mode; scrollTimeline moves it by one bar
     * interval per step.
     */
    private int cursorX;

    /**
     * setQueueUnitModelList sets this to true only for a non-empty list, and setQueue can also set
     * it; the tech switching and cycling methods require it.
     */
    private boolean queue;

    /**
     * Holds MenuItemModel entries built by loadMenuItems and trimmed by filterMenuItems;
     * fillContextMenu and onMenuItemClick both read it.
     */
    private List menuItemList;

    /**
     * Candidate UnitModels, one per tech; the current eqModel is expected to be one of them when
     * cycling or filtering.
     */
    private List queueUnitModels;

    private String menuTitle;

    private CurveGrid grid;

    /**
     * Tech ids that must not be shown; selectNextTech, updateTechFilterState and buildTechList
     * consult it.
     */
    private Set techFilterSet;

    /**
     * updateTechFilterState pairs these two: when the current tech is filtered, its params are
     * saved here and cleared on the model, and they are restored when it is no longer filtered.
     */
    private boolean techFiltered;

    private TechParamList savedTechs;

    /**
     * The bound model; nearly every method reads its axis layout, zoom and tech type, so most of
     * them return early while it is null.
     */
    private UnitModel eqModel;

    private String description;

    /**
     * Integer tech ids from the queue, in queue order, minus filtered ones; notifyNextTech cycles
     * through it and switchTech only accepts ids found in it.
     */
    private List techList;

    private UnitActionListener onUnitActionListener;

    public CurveUnit(Context context) {
        super(context);
        init(context, null);
    }

    public CurveUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CurveUnit(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Maps a touch x to a slot by searching the ascending slot positions. Example with
     * {0,10,20,30}: x=30 gives 3, x=15 gives 1, x=10 gives 1, x=-5 gives -1, and x=35 gives 3 in
     * fenshi mode but -1 otherwise. A null or empty array gives -1.
     */
    private int findIndex(int x, int[] cycleValues) {
        int index = -1;
        if (cycleValues != null && cycleValues.length != 0) {
            int num = cycleValues.length;
            int rightValue = cycleValues[num - 1];
            if (x == rightValue) {
                index = num - 1;
            } else if (x > rightValue) {
                if (fenshi) {
                    index = num - 1;
                }
            } else {
                for (int i = 0; i < num - 1; i++) {
                    int leftValue = cycleValues[i];
                    int rightVal = cycleValues[i + 1];
                    // A slot owns its left edge and the open interval up to the next edge; the
                    // last edge is matched before the loop.
                    boolean isContainPoint = leftValue == x ? true : (leftValue < x
                            && x < rightVal ? true : false);
                    if (isContainPoint) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    public static CurveScale scaleOf(CurveUnit unit) {
        return unit.curveScale;
    }

    /**
     * Splits val into val/60 and val%60 and zero-pads each part to two digits; for example 570
     * becomes "09:30" and 905 becomes "15:05". The buffer is cleared first, so one buffer can be
     * reused across calls.
     */
    private String formatTime(int val, StringBuffer buffer) {
        int temp;
        buffer.setLength(0);
        temp = val / 60;
        if (temp < 10)
            buffer.append('0');
        buffer.append(temp);
        buffer.append(':');
        temp = val % 60;
        if (temp < 10)
            buffer.append('0');
        buffer.append(temp);
        return buffer.toString();
    }

    /**
     * x1 is the left edge of a slot, so half the bar width at the current zoom is added; with a
     * bar width of 6 and x1 = 120 the cursor is drawn at 123.0. A negative x1, which is what
     * getCycleValue returns on failure, draws nothing. eqModel must be non-null.
     */
    private void setCursorPoint(int x1, int y) {
        if (cursorCtrl != null && x1 >= 0) {
            int zoomLevel = eqModel.getZoom();
            float x;
            // 光标位于单位宽度的中间
            x = AxisLayout.BAR_WIDTHS[zoomLevel] / 2.0f + x1;
            if (cursorCtrl.getVisibility() != VISIBLE)
                cursorCtrl.setVisibility(VISIBLE);
            cursorCtrl.setPoint(x, y);

        }
    }

    /**
     * Runs from all three constructors; the child views are collected later, during inflation, in
     * addView.
     */
    private final void init(Context context, AttributeSet attrs) {
        description = "AndroidCurveUnit";
        cursorIndex = -1;
    }

    /**
     * Nothing is shown when there are no items. Every item goes into group 1 with this class as
     * its click listener, and the group is made checkable and exclusive, so only one item shows
     * the check mark. Behaviour 4 items are checked against the model's tech type and behaviour 11
     * items against its period.
     */
    private void fillContextMenu(ContextMenu menu) {
        MenuItemModel menuItem;
        Iterator iterator;
        if (menuItemList == null) return;
        if (menuItemList.isEmpty()) return;
        menu.setHeaderTitle(menuTitle);
        iterator = menuItemList.iterator();
        while (iterator.hasNext()) {
            menuItem = (MenuItemModel) iterator.next();
            MenuItem item = menu.add(1,
                    menuItem.getItemId(), 0,
                    menuItem.getTitle());
            item.setOnMenuItemClickListener(this);
            switch (menuItem.getBehaviour()) {
                case 4:
                    if (eqModel.getTechType() == menuItem.getItemId()) {
                        item.setChecked(true);
                    }

                    break;
                case 11:
                    if (eqModel.getPeriod() == menuItem.getItemId()) {
                        item.setChecked(true);
                    }
                    break;
                default:
                    break;
            }
        }
        menu.setGroupCheckable(1, true,
                true);
    }

    /**
     * Set by onClick just before showContextMenu, so onCreateContextMenu fills the menu only when
     * it was opened from the period or tech button, and clears the flag afterwards.
     */
    private boolean menuRequested = false;

    /**
     * Rebuilds the time labels from scratch. In fenshi mode the boundaries come from the int array
     * stored under extra key 32770 and are added from the last to the first; in kline mode the
     * labels come from series 1 over the graph model's start and end.
     */
    private void setupTimeScale(EqModel scaleModel) {
        if (scaleModel == null) return;

        scaleModel.clearItems();
        scaleModel.setShowCount(timeScale
                .getShowSacleCount());
        Resources res;
        int timeColor;
        res = getResources();
        timeColor = res.getColor(R.color.curve_scale_time);
        scaleModel.setColors(timeColor, timeColor, timeColor);

        AxisLayout axis = eqModel.getAxisLayout();
        // For 2 boundaries the scale is forced to exactly two labels; array lengths other than 2,
        // 4 and 6 add no labels.
        if (fenshi) {
            StringBuffer builder;
            Object obtainTimeObj = axis
                    .getExtData(32770);
            if (obtainTimeObj instanceof int[]) {
                int[] timeArr = (int[]) obtainTimeObj;
                int length = timeArr.length;
                builder = new StringBuffer(5);
                switch (length) {
                    case 2: {
                        timeScale.setShowSacleCount(2);
                        timeScale.setTotalSacleCount(2);
                        scaleModel.setShowCount(2);
                        scaleModel.addItem(formatTime(timeArr[1],
                                builder), timeColor);
                        scaleModel.addItem(formatTime(timeArr[0],
                                builder), timeColor);
                        break;
                    }
                    case 4: {
                        int start;
                        int timespan;
                        int times;
                        int val;
                        // With 7 shown labels, times=4 and _lineNum=3, so two evenly spaced labels
                        // go between each pair. Example {570,690,780,900}: 15:00, 14:20, 13:40,
                        // 11:30, 10:50, 10:10, 09:30, which is seven labels. With 3 or fewer shown
                        // labels only the last, second and first boundaries are added.
                        int _lineNum;
                        scaleModel.addItem(formatTime(timeArr[3],
                                builder), timeColor);
                        if (timeScale
                                .getShowSacleCount() > 3) {
                            times = timeScale
                                            .getShowSacleCount()
                                    - 3;
                            _lineNum = times / 2 + 1;
                            timespan = timeArr[3] - timeArr[2];
                            for (start = 1; start < _lineNum; start++) {
                                // Integer arithmetic; the product is divided after multiplying, so
                                // only the final quotient is truncated.
                                val = timeArr[3] - timespan
                                        * start
                                        / _lineNum;
                                scaleModel.addItem(formatTime(val,
                                        builder), timeColor);
                            }
                            scaleModel.addItem(formatTime(timeArr[1],
                                    builder), timeColor);
                            timespan = timeArr[1] - timeArr[0];
                            for (start = 1; start < _lineNum; start++) {
                                val = timeArr[1] - timespan
                                        * start
                                        / _lineNum;
                                scaleModel.addItem(formatTime(val,
                                        builder), timeColor);
                            }
                        } else {
                            scaleModel.addItem(formatTime(timeArr[1],
                                    builder), timeColor);
                        }
                        scaleModel.addItem(formatTime(timeArr[0],
                                builder), timeColor);
                        break;

                    }
                    // Same scheme as the four-boundary case, but it uses boundaries 5/4 and 3/2
                    // and finishes with boundary 0.
                    case 6: {
                        int start;
                        int timespan;
                        int times;
                        int val;
                        int _lineNum;
                        scaleModel.addItem(formatTime(timeArr[5],
                                builder), timeColor);
                        if (timeScale
                                .getShowSacleCount() > 3) {
                            times = timeScale
                                            .getShowSacleCount()
                                    - 3;
                            _lineNum = times / 2 + 1;
                            timespan = timeArr[5] - timeArr[4];
                            for (start = 1; start < _lineNum; start++) {
                                val = timeArr[5] - timespan
                                        * start
                                        / _lineNum;
                                scaleModel.addItem(formatTime(val,
                                        builder), timeColor);
                            }
                            scaleModel.addItem(formatTime(timeArr[3],
                                    builder), timeColor);
                            timespan = timeArr[3] - timeArr[2];
                            for (start = 1; start < _lineNum; start++) {
                                val = timeArr[3] - timespan
                                        * start
                                        / _lineNum;
                                scaleModel.addItem(formatTime(val,
                                        builder), timeColor);
                            }
                        } else {
                            scaleModel.addItem(formatTime(timeArr[3],
                                    builder), timeColor);
                        }
                        scaleModel.addItem(formatTime(timeArr[0],
                                builder), timeColor);
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if (kline) {
            scaleModel.setDecimal(0);
            CurveSeries2 curveSeries = axis
                    .getData(1);
            double[] timeArr = curveSeries != null ? curveSeries
                    .getValues()
                    : null;
            if (timeArr != null) {
                int startIndex = curveGraph.getEqModel()
                        .getStartIndex();
                int visibleEndIndex = curveGraph.getEqModel()
                        .getEndIndex();
                // visibleEndIndex must be at least 1 here, since index visibleEndIndex-1 is read;
                // the latest visible value and the first visible value become the scale ends.
                if (visibleEndIndex <= timeArr.length) {
                    double val;
                    val = timeArr[visibleEndIndex - 1];
                    scaleModel.buildScales(val, timeArr[startIndex],
                            timeArr[startIndex]);
                }
            }
        }
    }

    /**
     * Binds a scale view to its model and sets the decimal count and colours. Tech 7135 uses a
     * 3-level picture scale; the three drawables are added only once, guarded by hasDrawables(), so repeated
     * calls do not stack duplicates.
     */
    private void applyScaleModel(CurveScale curScale, EqModel scaleModel) {
        if (scaleModel == null) {
            return;
        }
        if (eqModel.getTechType() == 7135) {
            scaleModel.setShowCount(3);
            curScale.setTotalSacleCount(3);
            curScale.setScaleGraph(true);
            if (!scaleModel.hasDrawables()) {
                scaleModel.addDrawable(getResources().getDrawable(
                        R.drawable.dpqyb_qing));
                scaleModel.addDrawable(getResources().getDrawable(
                        R.drawable.dpqyb_yun));
                scaleModel.addDrawable(getResources().getDrawable(
                        R.drawable.dpqyb_yu));
            }
            scaleModel.setGraph(true);
        } else {
            scaleModel
                    .setShowCount(curScale.getShowSacleCount());
            curScale.setScaleGraph(false);

        }
        scaleModel.setDupScale(curScale.isDupScale());
        scaleModel.setRatioDecimal(2);
        int riseColor;
        int downColor;
        int referenceColor;
        Resources res;
        res = getResources();
        // A single-colour scale uses its own text colour for rise, fall and reference; otherwise
        // the three colour resources are used.
        if (curScale.isSingleColor()) {
            int textColor = curScale.getSingleTextColor();
            riseColor = textColor;
            downColor = textColor;
            referenceColor = textColor;
        } else {
            riseColor = res.getColor(R.color.curve_rise);
            downColor = res.getColor(R.color.curve_down);
            referenceColor = res.getColor(R.color.curve_reference);
        }
        scaleModel.setColors(riseColor, downColor, referenceColor);

        curScale.setEqModel(scaleModel);
    }

    /**
     * Switches the chart to another tech model while keeping the visible window and zoom. The old
     * start, end and axis type are read before setEqModel replaces the graph model. If the new
     * window differs, the history is copied and ranges are recalculated for every tech series over
     * the old window. The listener can then receive action 2 from either of the two checks below,
     * which are made independently.
     */
    private void applyUnitModel(UnitModel unitModel) {
        if (null != unitModel) {
            CurveModel curveModel = curveGraph.getEqModel();
            int startIndex = curveModel.getStartIndex();
            int endIndex = curveModel.getEndIndex();
            int zoomLvl = curveModel.getAxisType();
            AxisLayout masterAxisLayout = curveModel.getAxisLayout();

            if (masterAxisLayout != null) {
                StringList codeHisData = masterAxisLayout.getHistory();
                // Reset technology ID
                this.currentTechType = unitModel.getTechType();
                // check if this axis layout is set.
                if (unitModel.getAxisLayout() != null && !unitModel.getAxisLayout().isLoaded()) {
                    unitModel.getAxisLayout().load(masterAxisLayout.getPacket(),
                            unitModel.getTechParams());
                }
                setEqModel(unitModel);
                // The old graph's axis type becomes the new model's zoom, so switching techs does
                // not change the bar width.
                unitModel.setZoom(zoomLvl);
                // 铺个图，从哪铺到哪
                CurveModel newcurveModel = curveGraph.getEqModel();
                // 如果需要重新铺图就重新铺
                if (startIndex != newcurveModel.getStartIndex()
                        || endIndex != newcurveModel.getEndIndex()) {
                    AxisLayout area = unitModel.getAxisLayout();
                    area.setHistory(codeHisData);
                    // 重新铺图
                    TechParamList paraList = unitModel.getTechParams();
                    int techParaContainerNum = paraList != null ? paraList.getSeriesCount()
                            : 0;
                    for (int i = 0; i < techParaContainerNum; i++) {
                        area.calculateRange(startIndex, endIndex,
                                paraList.getSeries(i), true);
                    }
                    newcurveModel.setStartIndex(startIndex);
                    newcurveModel.setEndIndex(endIndex);
                }
                updateModel(unitModel);
                int type = unitModel.getTechType();
                if (null != onUnitActionListener) {
                    if (unitModel.q()) {
                        onUnitActionListener.onUnitAction(
                                2, type);
                    }
                }

                if (null != onUnitActionListener
                        && type == 7115) {
                    onUnitActionListener.onUnitAction(
                            2, type);
                }
            }
        }
    }

    /**
     * Writes one series' title, value text and colour at data index into itemModel. The value
     * comes from the layout's data at the last of the series' data indices, or from its Double
     * extra for single-value series (0 otherwise). Returns false only when index is past the
     * values or colours; a missing series clears the texts, and an invalid value shows "--", both
     * returning true.
     */
    private boolean fillItemText(CurveItemModel itemModel,
                                 CurveModelList modelList, CurveSeries series, int index,
                                 StringBuffer buffer) {
        int changed = 0;
        int decimal;
        CurveSeries2 curveSeries2;
        double value = 0;
        double[] values;
        AxisLayout masterAxisLayout;
        String fixedData = null;
        boolean allSuccess = true;

        buffer.setLength(0);
        masterAxisLayout = eqModel.getAxisLayout();

        // 保留小数位数
        decimal = series.isAxisDecimal() ? masterAxisLayout.getPriceDecimal() : series.getDecimal();
        int[] axisids = series.getDataIndices();

        curveSeries2 = masterAxisLayout
                .getData(axisids[axisids.length - 1]);
        // （0）判断是否空
        if (curveSeries2 == null) {
            itemModel.setTexts(null, null);
            return allSuccess;
        }
        // （1）取值
        if (series.isSingleValue()) {
            Object dobject = curveSeries2.getExtra();
            if (dobject instanceof Double) {
                value = ((Double) dobject).doubleValue();
            }
        } else {
            values = curveSeries2.getValues();
            if (index >= values.length) {
                return false;
            }
            value = values[index];
        }
        // （2）判断是否无效数
        if (AxisLayout.isInvalidValue(value)) {
            itemModel.setTexts(series.getName(), "--");
            return allSuccess;
        }
        if (series.isNameHidden()) {
            itemModel.setTitle(null);
        } else {
            String name = series.getName();
            if (name != null) {
                // 副图第一个需要去除指标名称字符串
                if (R.id.kline_target_tech == target.getId()) {
                    if (name.startsWith("MACD")) {
                        // MACD 不设置名称
                    } else if (name.startsWith("KDJ")) {
                        itemModel.setTitle(name.substring(3));
                    } else if (name.startsWith("RSI")) {
                        itemModel.setTitle(name.substring(3));
                    } else if (name.startsWith("WR")) {
                        itemModel.setTitle(name.substring(3));
                    } else if (name.startsWith("VR")) {
                        itemModel.setTitle(name.substring(3));
                    } else {
                        itemModel.setTitle(name);
                    }
                } else {
                    itemModel.setTitle(name);
                }
            }
        }
        // Formatted series use the layout's own volume or time formatting, and the decimal,
        // divisor and sign rules below are skipped.
        if (curveSeries2.isFormatted()) {
            if (!curveSeries2.isTime()) {
                fixedData = AxisLayout.formatVolume(value, buffer);
            } else {
                fixedData = AxisLayout.formatTime(value, buffer);
            }
        }
        // 按规定小数位保留小数
        if (fixedData != null) {
            buffer.append(fixedData);
        } else {
            // Divisors of 1 or less leave the value unchanged.
            if (series.getDivisor() > 1) {
                value /= series.getDivisor();
            }
            NumberFormatter.formatToBuffer(value, decimal, true, buffer);

            if (series.isPercent()) {
                if (value >= 0 && series.isRiseDownText()) {
                    buffer.insert(0, '+');
                }
                buffer.append('%');
            } else if (series.hasPlusSign() && value >= 0) {
                buffer.insert(0, '+');
            } else if (series.isHourMinute()) {
                if (buffer.length() < 4) {
                    buffer.insert(0, '0');
                }
                if (buffer.length() == 4) {
                    buffer.insert(2, ':');
                }
            }
        }
        // 文本是否变了
        String oldText = itemModel.getSubText();
        String newText = buffer.toString();
        itemModel.setSubText(newText);
        changed |= newText.equals(oldText) ? 0 : 1;

        // 颜色
        if (series.isRiseDownText()) {
            int oldColor = itemModel.getColor2();
            int[] colors = curveSeries2.getColors();
            // Same bounds check as the next branch: the index must be below colors.length.
            if (colors == null || index >= colors.length)
                return false;
            int color = colors[index];
            itemModel.setColor2(color);
            changed |= oldColor == color ? 0 : 1;

        } else if (series.getColors().length > 1) {
            int oldColor = itemModel.getColor2();

            int[] colors = curveSeries2.getColors();
            if (colors == null)
                return false;
            if (index >= colors.length)
                return false;

            int color = colors[index];
            itemModel.setColor2(color);
            if (!series.isNameColorFixed()) {
                itemModel.setColor1(color);
            }
            changed |= oldColor == color ? 0 : 1;

        }
        return allSuccess;
    }

    /**
     * Turns a vertical pixel position into a scale value for the left floater. The usable height
     * is the scale height minus its bottom padding, and the middle is half of that. Above the
     * middle, with height 200, y=50, max 12 and min 10, percent is 0.5 and the value is 11.0. With
     * a dup scale the ratio range is |12-10|*100/10 = 20, so the ratio is 10 and shows as
     * "+10.00%". Returns false when there is no model or main range.
     */
    private boolean fillFloaterText(CurveItemModel itemModel,
                                    CurveFloater floater, int y, CurveSeries series) {
        if (eqModel == null) return false;
        double rightyScaleMax = 0;
        double rightyScaleMin = 0;
        PriceRange priceRange = null;

        AxisLayout masterAxisLayout = eqModel.getAxisLayout();

        priceRange = eqModel.getAxisLayout().getMainRange();
        boolean allSuccess = true;
        if (priceRange == null) return false;


        double rightRatioScaleMax = 0;
        double rightRatioScaleMin = 0;
        rightyScaleMax = priceRange.getMax();
        rightyScaleMin = priceRange.getMin();
        // The percent range is symmetric around zero, so the bottom ratio is the negative of the
        // top ratio.
        if (curveScale.isDupScale()) {
            rightRatioScaleMax = Math.abs(rightyScaleMax - rightyScaleMin)
                    * 100 / rightyScaleMin;
            rightRatioScaleMin = -1 * rightRatioScaleMax;
        }

        int decimal = series.isAxisDecimal() ? masterAxisLayout.getPriceDecimal() : series.getDecimal();

        int bottom = 0;
        int height = curveScale.getHeight()
                - curveScale.getPaddingBottom();
        int middleLocation = (height - bottom) / 2;
        StringBuffer behindBuffer = new StringBuffer();

        Resources res = getResources();
        int riseColor = res.getColor(R.color.curve_rise);
        int downColor = res.getColor(R.color.curve_down);
        int referenceColor = res.getColor(R.color.curve_reference);
        StringBuffer floatBuffer = new StringBuffer();
        if (y < middleLocation) {
            float percent = (float) y
                    / (float) (height - middleLocation);
            double rightValue = rightyScaleMax
                    - (rightyScaleMax - rightyScaleMin) * percent;
            double rightRatio = rightRatioScaleMax
                    - percent * rightRatioScaleMax;
            if (kline) {
                itemModel.setColors(-1, curveScale
                        .getSingleTextColor());
            } else {
                itemModel.setColors(-1, riseColor);
            }
            // 数值
            if (!dapan) {
                NumberFormatter.formatToBuffer(rightValue, decimal,
                        true, floatBuffer);
                behindBuffer.append(floatBuffer);
            } else {
                // 如果是大盘，没有小数
                behindBuffer.append((int) rightValue);
            }
            if (curveScale.isDupScale()) {// 添加百分比
                // "<br>" separates the two lines, and setTextLineNum(2) lets the floater size
                // itself for both.
                behindBuffer.append("<br>").append('+');
                NumberFormatter.formatToBuffer(rightRatio, decimal,
                        true, floatBuffer);
                behindBuffer.append(floatBuffer).append('%');
                floater.setTextLineNum(2);
            }
            floater.setfloaterLocation(1);
        } else if (y == middleLocation) {
            // 变色而已
            itemModel.setColors(-1, referenceColor);
        } else {
            // 下半截
            float percent = (float) (y - middleLocation)
                    / (float) (height - middleLocation);
            double rightValue = rightyScaleMin
                    - (rightyScaleMax - rightyScaleMin) * percent;
            double rightRatio = percent * rightRatioScaleMin;
            double rightRatioAbs = Math.abs(rightRatio);
            if (kline) {
                itemModel.setColors(-1, curveScale
                        .getSingleTextColor());
            } else {
                itemModel.setColors(-1, downColor);
            }
            // 先弄比率
            if (curveScale.isDupScale()) {
                behindBuffer.append("-");
                NumberFormatter.formatToBuffer(rightRatioAbs, decimal,
                        true, floatBuffer);
                behindBuffer.append(floatBuffer).append('%');
                floater.setTextLineNum(2);
                // 跟上价格
                if (!dapan) {
                    behindBuffer.append("<br>");
                    NumberFormatter.formatToBuffer(rightValue,
                            decimal, true, floatBuffer);
                    behindBuffer.append(floatBuffer);
                } else {
                    behindBuffer.append("<br>").append((int) rightValue);

                }
            } else {
                if (!dapan) {
                    NumberFormatter.formatToBuffer(rightValue,
                            decimal, true, floatBuffer);
                    behindBuffer.append(floatBuffer);
                } else {
                    behindBuffer.append((int) rightValue);
                }
            }
            floater.setfloaterLocation(2);
        }
        itemModel.setSubText(behindBuffer.toString());
        return allSuccess;
    }

    /**
     * Fills every item of a floater's model list, then shows it and scrolls it into place. With
     * horizontal true each item gets its series value at index through fillItemText, and the
     * floater follows x=pos. Otherwise fillFloaterText maps y=pos to a scale value, and the
     * floater moves vertically within height. The list is marked filled if any item succeeded.
     */
    private void updateFloater(CurveFloater floater, int pos, int index,
                               boolean horizontal, int height) {
        if (floater == null) return;
        CurveModelList modelList = floater.getEqModel();
        if (modelList == null) return;

        int count = modelList.getCount();
        if (count <= 0) return;

        StringBuffer buffer = new StringBuffer();
        boolean allSuccess = false;
        CurveSeries series;
        CurveItemModel itemModel;
        for (int i = 0; i < count; i++) {
            series = modelList.getSeries(i);
            itemModel = modelList.getItem(i);
            // A list entry missing either its series or its item is skipped, and the others are
            // still filled.
            if (series == null || itemModel == null) continue;

            boolean ok;
            if (horizontal) {
                // 底部浮层显示该位置的数值
                ok = fillItemText(itemModel, modelList, series, index, buffer);
            } else {
                // 左侧浮层显示纵坐标对应的刻度值
                ok = fillFloaterText(itemModel, floater, pos, series);
            }
            allSuccess |= ok;
        }
        modelList.setFilled(allSuccess);
        if (floater.getVisibility() != VISIBLE) {
            floater.setVisibility(VISIBLE);
        }
        floater.updateModel(modelList);
        if (horizontal) {
            floater.startScroll(pos, cursorY);
        } else {
            floater.startScrollY(cursorY, pos, height);
        }
    }

    public static CurveColorText targetOf(CurveUnit unit) {
        return unit.target;
    }

    public static CurveColorText target2Of(CurveUnit unit) {
        return unit.target2;
    }

    /**
     * Moves off the current tech when it is in the filter set, walking the queue in a circle from
     * the next model. Example: queue [A, B, C] with A current and both A and B filtered; i=1 finds
     * B filtered and i=2 finds C, so C becomes the model. If every model is filtered,
     * updateTechFilterState hides the tech instead. A current model missing from the queue gives
     * index -1, so the walk starts at 0.
     */
    private void selectNextTech() {
        if (null == eqModel) return;
        if (null == queueUnitModels) return;
        if (queueUnitModels.isEmpty()) return;

        int curTechId = eqModel.getTechType();
        if (techFilterSet.contains(curTechId)) {
            int index = queueUnitModels.indexOf(eqModel);
            int techSize = queueUnitModels.size();
            int maxCircleCount = techSize - 1;
            UnitModel next = null;
            int circleCount = 0;
            for (int i = index + 1; i <= techSize
                    && circleCount <= maxCircleCount; i++) {
                // Wrapping to 0 lets the search continue from the front; circleCount caps it at
                // one check per queue entry.
                if (i == techSize) {
                    i = 0;
                }
                UnitModel tmp = (UnitModel) queueUnitModels.get(i);
                int techId = tmp.getTechType();
                if (!techFilterSet.contains(techId)) {
                    next = tmp;
                    break;
                }
                circleCount++;
            }

            if (null != next) {
                setCurrentTechType(next.getTechType());
                setEqModel(next);
            } else {
                updateTechFilterState();
            }
        } else {
            updateTechFilterState();
        }
    }

    public static CurveFloater leftFloaterOf(CurveUnit unit) {
        return unit.leftFloater;
    }

    /**
     * When the current tech is filtered, its params are stashed, cleared on the model, and both
     * value texts are made invisible (4 is View.INVISIBLE) before a hide task is posted. When it
     * is not filtered and a filter had been applied with saved params, they are restored and the
     * texts and tech are shown again.
     */
    private void updateTechFilterState() {
        if (null == eqModel) return;
        int curTechId = eqModel.getTechType();
        if (techFilterSet.contains(curTechId)) {
            savedTechs = eqModel.getTechParams();
            eqModel.changeTechParams(null);
            techFiltered = true;
            if (this.target != null) {
                this.target.setVisibility(4);
            }
            if (target2 != null) {
                target2.setVisibility(4);
            }
            postHideTech();
        } else {
            if (techFiltered) {
                if (null != savedTechs) {
                    techFiltered = false;
                    eqModel.changeTechParams(savedTechs);
                    if (this.target != null
                            && this.target.getVisibility() != VISIBLE) {
                        this.target.setVisibility(VISIBLE);
                    }
                    if (target2 != null
                            && target2.getVisibility() != VISIBLE) {
                        target2.setVisibility(VISIBLE);
                    }
                    postShowTech();
                }
            }
        }
    }

    public static CurveFloater bottomFloaterOf(CurveUnit unit) {
        return unit.bottomFloater;
    }

    /**
     * receiveScroll is given the absolute target, the current scroll x plus dx, and not the delta.
     */
    private void scrollTimelineBy(int dx) {
        if (scrollView != null) {
            int totalDx = scrollView.getScrollX() + dx;
            scrollView.receiveScroll(totalDx, 0);
        }
    }

    private boolean canScrollLeft() {
        return scrollView != null && scrollView.getScrollX() > 0;
    }

    public static CurveCursorCtrl cursorCtrlOf(CurveUnit unit) {
        return unit.cursorCtrl;
    }

    /**
     * Rebuilds the menu from the tech definition registered for the current tech type. An existing
     * list is cleared first, so a tech with no menu definition leaves an empty list instead of the
     * old items. Each TechMenuItem field is copied into a new MenuItemModel, in the definition's
     * order.
     */
    private void loadMenuItems() {
        if (eqModel == null) return;
        defaultPeriodIndex = -1;

        TechDefinition protocol = RequestSender
                .getTechDefinition(eqModel.getTechType());
        if (menuItemList != null) {
            menuItemList.clear();
        }
        if (protocol == null || !(protocol instanceof TechMenu))
            return;
        TechMenu clientProtocol = (TechMenu) protocol;
        defaultPeriodIndex = clientProtocol.getDefaultIndex();
        menuTitle = clientProtocol.getTitle();
        int itemCount = clientProtocol.getItemCount();
        menuItemList = new ArrayList(itemCount);
        for (int i = 0; i < itemCount; i++) {
            TechMenuItem protocolItem = clientProtocol
                    .getItem(i);
            MenuItemModel item = new MenuItemModel(
                    protocolItem.getTitle(), protocolItem.getBehaviour(),
                    protocolItem.getItemId(), protocolItem.getIcon(),
                    protocolItem.getGroup(), protocolItem.getOrder(),
                    protocolItem.getTechId());
            menuItemList.add(item);
        }
    }

    /**
     * dataKey is recorded on every call, even when the time text is hidden. The value at index in
     * series 1 is cut to a long and shown as hours:minutes, so 930 becomes "09:30" and 1500
     * becomes "15:00". An index past the values leaves the text unchanged, and the cover view is
     * redrawn either way.
     */
    private void updateStockTime(int index) {
        AxisLayout axis = eqModel.getAxisLayout();
        dataKey = axis.getKey();
        if (stockTimeText != null
                && stockTimeText.getVisibility() == VISIBLE) {
            CurveSeries2 curveSeries = axis
                    .getData(1);
            if (curveSeries == null) return;
            double[] values = curveSeries.getValues();
            if (values == null) return;
            StringBuffer buffer = new StringBuffer();
            if (index < values.length) {
                buffer.append((long) values[index]);
                if (buffer.length() < 4) {
                    buffer.insert(0, '0');
                }
                if (buffer.length() == 4) {
                    buffer.insert(2, ':');
                }
                String str = buffer.toString();
                stockTimeText.setText(str);
            }
        }
        if (coverView != null) {
            coverView.invalidate();
        }
    }

    public static CurveGraph curveGraphOf(CurveUnit unit) {
        return unit.curveGraph;
    }

    /**
     * post queues the task on the view's message queue, so the hide runs after the current call
     * finishes rather than in the middle of it.
     */
    private void postHideTech() {
        post(new TechHideTask(this));
    }

    /**
     * Fills the main value text for data index. Series ids 8224 and 8225 are skipped. Series that
     * always show the last value use the final data index instead, and the whole update stops if
     * the layout has no data. The list is marked filled if any series succeeded.
     */
    private void updateTargetModel(int index) {
        // 如果副图值控件为空，或者值小于0，或者不可见，直接返回
        if (this.target == null || index < 0
                || this.target.getVisibility() != VISIBLE)
            return;
        boolean allSuccess = false;

        CurveModelList modelList = this.target.getEqModel();
        if (modelList == null) return;

        int count = modelList.getCount();
        if (count <= 0) return;

        CurveSeries series;
        CurveItemModel itemModel;
        StringBuffer buffer = new StringBuffer();

        int targetIndex;

        for (int i = 0; i < count; i++) {
            series = modelList.getSeries(i);
            int seriesTag = series.getSeriesId();
            if (seriesTag == 8224 || seriesTag == 8225) continue;

            itemModel = modelList.getItem(i);
            if (series == null || itemModel == null) {
                continue;
            }
            if (series.isAlwaysShowLast()) {
                targetIndex = eqModel.getAxisLayout().getDataCount() - 1;
                if (targetIndex < 0) return;
            } else {
                targetIndex = index;
            }

            boolean ok = fillItemText(itemModel, modelList, series, targetIndex, buffer);
            allSuccess |= ok;
        }
        // In fenshi mode every value text except fenshi_target_0_h gets a left padding equal to
        // the value scale's width, keeping its text clear of the scale column.
        if(fenshi && R.id.fenshi_target_0_h != this.target.getId()){
            this.target.setPadding(curveScale.getWidth(),this.target.getPaddingTop(),this.target.getPaddingRight(),this.target.getPaddingBottom());
        }
        modelList.setFilled(allSuccess);
        this.target.updateModel(modelList);
    }

    public static UnitActionListener actionListenerOf(CurveUnit unit) {
        return unit.onUnitActionListener;
    }

    private void postShowTech() {
        post(new TechShowTask(this));
    }

    /**
     * Same filling as updateTargetModel, for the secondary value text, without the padding step.
     */
    private void updateTarget2Model(int index) {
        if (target2 == null || index < 0
                || target2.getVisibility() != VISIBLE)
            return;
        boolean allSuccess = false;
        CurveModelList model = target2.getEqModel();
        if (model == null) return;

        int count = model.getCount();
        if (count <= 0) return;

        CurveSeries series;
        CurveItemModel item;
        StringBuffer buffer = new StringBuffer();
        int currentIndex;

        for (int i = 0; i < count; i++) {
            series = model.getSeries(i);
            int seriesTag = series.getSeriesId();
            if (seriesTag == 8224 || seriesTag == 8225) continue;

            item = model.getItem(i);

            if (series == null || item == null) continue;

            if (series.isAlwaysShowLast()) {
                currentIndex = eqModel.getAxisLayout().getDataCount() - 1;
                if (currentIndex < 0) return;
            } else {
                currentIndex = index;
            }
            boolean ok = fillItemText(item, model, series, currentIndex, buffer);
            allSuccess |= ok;
        }
        model.setFilled(allSuccess);
        this.target2.updateModel(model);
    }

    /**
     * Returns the pixel x of slot index at the current zoom, or -1 when there is no layout, no
     * positions, or the index is past them.
     */
    private int getCycleValue(int index) {
        int newIndex = -1;
        AxisLayout avgAreaModel = eqModel.getAxisLayout();
        if (avgAreaModel != null) {
            int levels[] = avgAreaModel.getXPositions(eqModel
                    .getZoom());
            if (levels != null) {
                if (index < levels.length) {
                    newIndex = levels[index];
                }
            }
        }
        return newIndex;
    }

    public static int currentTechOf(CurveUnit unit) {
        return unit.currentTechType;
    }

    /**
     * Redraws everything that depends on the current window, in order: time labels, value scale,
     * grid rows, value texts, cursor and floaters, stock time, and finally the graph cache.
     * Without a shown cursor the last visible bar is used: start=40 and end=100 give absolute
     * index 99 and relative index 59. Value texts use the absolute index, while pixel positions
     * use the relative one.
     */
    private void refreshLayout() {
        if (eqModel == null) return;
        AxisLayout masterAxisLayout = eqModel.getAxisLayout();

        if (masterAxisLayout == null) {
            return;
        }

        updateTimeScale();

        updateScaleValues();

        updateGridRows();

        int cursorPoint = cursorIndex;
        int cursorPointOfAbsolute;
        if (cursorShowing && cursorPoint >= 0) {
            if (kline) {
                // Only kline indices are relative to the visible start; in other modes the cursor
                // index is already absolute.
                cursorPointOfAbsolute = cursorPoint + curveGraph.getEqModel().getStartIndex();
            } else {
                cursorPointOfAbsolute = cursorPoint;
            }
        } else {
            cursorPointOfAbsolute = curveGraph.getEqModel().getEndIndex() - 1;
            cursorPoint = cursorPointOfAbsolute - curveGraph.getEqModel().getStartIndex();
        }
        updateTargetModel(cursorPointOfAbsolute);

        updateTarget2Model(cursorPointOfAbsolute);
        int _cursorXOffset = getCycleValue(cursorPoint);
        // After the first width change, slot positions are in content coordinates, so the scroll
        // offset is subtracted to get a position within the visible area.
        if (scrollAligned && scrollView != null) {
            _cursorXOffset -= scrollView.getScrollX();
        }

        int _cursorX = _cursorXOffset;
        if (cursorShowing) {
            int[] xarray = masterAxisLayout.getXPositions(eqModel
                    .getZoom());
            if (xarray != null) {
                // A cursor whose slot has left the position array, for example after a zoom, is
                // hidden instead of drawn.
                if (cursorPoint >= 0 && cursorPoint < xarray.length) {
                    setCursorPoint(_cursorX, cursorY);

                    updateFloater(bottomFloater, _cursorX, cursorPointOfAbsolute, true, 0);
                    updateFloater(leftFloater, cursorY, cursorPointOfAbsolute, false,
                            curveScale.getHeight());

                } else {
                    hiddenCursor();
                }
            }
        }
        updateStockTime(cursorPointOfAbsolute);
        redrawGraph();
    }

    /**
     * Three rows for tech 7135 match the three-level picture scale that applyScaleModel sets up
     * for the same tech; all other techs use two rows.
     */
    private void updateGridRows() {
        if (this.eqModel.getTechType() == 7135) {
            grid.setRow(3);
        } else {
            grid.setRow(2);
        }
    }

    /**
     * @param textSize 设置值
     */
    private void setLabelTextSize(int textSize) {
        if (volButtonView != null) {
            volButtonView.setTextSize(textSize);
        }
    }

    /**
     * Picks the label string for the tech button and, as a side effect, its text size (14 or 16).
     * Unknown tech ids fall back to the VOL label at size 16.
     */
    private int getTechLabelRes(int techId) {
        int techLabelId = R.string.kline_VOL;

        switch (techId) {
            case 7102:
                setLabelTextSize(16);
                techLabelId = R.string.kline_VOL;
                break;
            case 7103:
                setLabelTextSize(14);
                techLabelId = R.string.kline_MACD;
                break;
            case 7104:
                setLabelTextSize(16);
                techLabelId = R.string.kline_KDJ;
                break;
            case 7105:
                setLabelTextSize(16);
                techLabelId = R.string.kline_RSI;
                break;
            case 7106:
                setLabelTextSize(16);
                techLabelId = R.string.kline_WR;
                break;
            case 7107:
                setLabelTextSize(16);
                techLabelId = R.string.kline_VR;
                break;
            case 7116:
                setLabelTextSize(14);
                techLabelId = R.string.kline_BIAS;
                break;
            case 7114:
                setLabelTextSize(14);
                techLabelId = R.string.kline_BOLL;
                break;
            case 7135:
                setLabelTextSize(16);
                techLabelId = R.string.kline_sunshine;
                break;
            case 7134:
                setLabelTextSize(16);
                techLabelId = R.string.kline_sqdb;
                break;
            case 7130:
                setLabelTextSize(16);
                techLabelId = R.string.kline_BBD;
                break;
            case 7131:
                setLabelTextSize(16);
                techLabelId = R.string.kline_ddjl;
                break;
            case 7133:
                setLabelTextSize(16);
                techLabelId = R.string.kline_zlmm;
                break;
            case 7132:
                setLabelTextSize(16);
                techLabelId = R.string.kline_ddje;
                break;
            case 7113:
                setLabelTextSize(16);
                techLabelId = R.string.kline_DMANEW;
                break;
            case 7112:
                setLabelTextSize(16);
                techLabelId = R.string.kline_CCI;
                break;
            case 7115:
                setLabelTextSize(14);
                techLabelId = R.string.kline_SAR;
                break;
            default:
                setLabelTextSize(16);
                break;
        }
        return techLabelId;
    }

    private void redrawGraph() {
        curveGraph.drawCache();
    }

    /**
     * Pushes the current axis layout into the graph's model and redraws it. In kline mode it also
     * passes setCQ whether the display type is 0, and it updates the tech button label. Any
     * exception while setting that label is ignored. The graph is reset only when the layout
     * object itself changes, which is checked by identity.
     */
    private void updateGraphModel() {
        CurveModel clearModel = curveGraph.getEqModel();
        AxisLayout axisLayout = eqModel.getAxisLayout();
        if (clearModel == null || axisLayout == null) return;

        if (kline) {
            // 更新复权状态
            boolean fuquan = false;
            int cu = eqModel.getDisplayType();
            if (cu == 0) {
                fuquan = true;
            }
            curveGraph.setCQ(fuquan);

            if (null != volButtonView) {
                int label;
                try {
                    label = getTechLabelRes(eqModel.getTechType());
                    volButtonView.setText(label);
                    if (volButtonView.getVisibility() == INVISIBLE
                            || volButtonView.getVisibility() == GONE) {
                        volButtonView.setVisibility(VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        }
        if (axisLayout != clearModel.getAxisLayout()) {
            curveGraph.reset();
        }

        clearModel.setAxisLayout(axisLayout);
        clearModel.setValid(true);
        curveGraph.updateModel(clearModel);
        clearModel.setValid(true);
    }

    /**
     * Without a scale model, a new one is created and fully built. In fenshi mode labels are
     * rebuilt only when both keys exist and differ; a missing or equal key returns without pushing
     * the model. In kline mode the first and last labels follow the graph's visible range, so they
     * track horizontal scrolling, and an invalid range returns early.
     */
    private void updateTimeScale() {
        EqModel scaleModel;
        if (timeScale == null) return;
        scaleModel = timeScale.getEqModel();
        if (scaleModel == null) {
            if (timeScale != null) {
                scaleModel = new EqModel(timeScale);
            }
            setupTimeScale(scaleModel);
        } else if (fenshi) {
            String dataKeyTemp = eqModel.getAxisLayout().getKey();
            if (dataKey == null || dataKeyTemp == null
                    || dataKey.equals(dataKeyTemp)) {
                return;
            }
            setupTimeScale(scaleModel);
        } else if (kline) {
            CurveSeries2 curveSeries = eqModel.getAxisLayout()
                    .getData(1);
            double[] timeArr = curveSeries != null ? curveSeries
                    .getValues()
                    : null;

            if (timeArr != null) {
                int startIndex = curveGraph.getVisibleStart();
                int endIndex = curveGraph.getVisibleEnd();
                if (startIndex < 0 || endIndex < 0
                        || endIndex > timeArr.length) return;
                double val;
                val = timeArr[endIndex - 1];
                scaleModel.buildScales(val, timeArr[startIndex],
                        timeArr[startIndex]);
            }
        }
        timeScale.updateModel(scaleModel);
    }

    /**
     * A hidden scale or missing model is skipped. A model without a series is pushed as it is.
     * Otherwise the decimals are chosen (whole numbers for dapan in kline mode), and the scale is
     * built from the main range's max, center and min before the dup scale follows. With no main
     * range the labels are cleared.
     */
    private void updateScaleValues() {
        if (curveScale == null) return;
        if (curveScale.getVisibility() != VISIBLE) return;
        EqModel scaleModel = curveScale.getEqModel();
        if (scaleModel == null) return;
        if (scaleModel.getSeries() == null) {
            curveScale.updateModel(scaleModel);
        } else {
            if (kline && dapan) {
                // 大盘值刻度是整数
                scaleModel.setDecimal(0);
            } else if (scaleModel.getSeries().isAxisDecimal()) {
                scaleModel.setDecimal(eqModel.getAxisLayout().getPriceDecimal());
                scaleModel.setRatioDecimal(eqModel.getAxisLayout().getPriceDecimal());
            }
            PriceRange priceRange = eqModel.getAxisLayout().getMainRange();
            if (priceRange == null) {
                scaleModel.clearItems();
                curveScale.updateModel(scaleModel);
            } else {
                double toppos;
                double center;
                double bottompos;

                toppos = priceRange.getMax();
                center = priceRange.getCenter();
                bottompos = priceRange.getMin();
                scaleModel.buildScales(toppos, center, bottompos);
                curveScale.updateModel(scaleModel);
                updateDupScale();
            }
        }
    }

    /**
     * Builds the percent scale symmetric around 0 from the main range. Example: min 10 and max 12
     * give 2*100/10 = 20, so the labels run +20, 0 and -20. A zero or missing min returns before
     * the division.
     */
    private void updateDupScale() {
        if (dupScale == null) return;
        if (dupScale.getVisibility() != VISIBLE) return;
        EqModel scaleModel;
        scaleModel = dupScale.getEqModel();
        if (scaleModel == null) return;
        PriceRange priceRange = eqModel.getAxisLayout().getMainRange();
        double bottompos = priceRange != null ? priceRange.getMin()
                : 0;
        if (bottompos == 0) return;
        double toppos = priceRange.getMax();
        double base = Math.abs(toppos - bottompos) * 100;
        double center = base / bottompos;
        toppos = 0 + center;
        bottompos = 0 - center;

        scaleModel.buildScales(toppos, 0, bottompos);

        dupScale.updateModel(scaleModel);
    }

    /**
     * Keeps the queue order and drops filtered techs; a null filter set keeps every tech. The menu
     * is then filtered to match.
     */
    private void buildTechList() {
        if (queueUnitModels == null) return;
        if (queueUnitModels.isEmpty()) return;

        if (techList == null) {
            techList = new ArrayList(queueUnitModels.size());
        } else {
            techList.clear();
        }
        int techId;
        UnitModel unitModel;
        Iterator iterator = queueUnitModels.iterator();
        while (iterator.hasNext()) {
            unitModel = (UnitModel) iterator.next();
            techId = unitModel.getTechType();
            if (techFilterSet == null
                    || !techFilterSet.contains(techId)) {
                techList.add(Integer.valueOf(techId));
            }
        }
        filterMenuItems();
    }

    /**
     * Reloads the menu, then drops tech items (behaviour 4) whose id is not in techList. The scan
     * stops at the first item with any other behaviour, so it only reaches tech items placed
     * before it. Example: [4:7102, 4:7103, 11:x] with techList [7102] removes 7103, and the next
     * item, now at index 1, stops the loop.
     */
    private void filterMenuItems() {
        if (techList == null) return;
        if (menuItemList == null) return;
        loadMenuItems();
        int techId;
        MenuItemModel tmpItem;
        int total = menuItemList.size();
        for (int i = 0; i < total; i++) {
            tmpItem = (MenuItemModel) menuItemList.get(i);
            if (tmpItem.getBehaviour() != 4) {
                break;
            }
            techId = tmpItem.getItemId();
            if (!techList.contains(Integer.valueOf(techId))) {
                menuItemList.remove(i);
                // Stepping total and i back after a removal makes the next pass re-read the item
                // that slid into index i.
                total--;

                i--;
            }
        }
    }

    /**
     * Clears the bound model and returns the views to an empty state. The value texts and floaters
     * are given the sub-models obtained through UnitModel's static accessors, and the value texts
     * are marked as tracking the last point. Dup scale titles are blanked, and the cursor is moved
     * to (-1,-1) and hidden. Nothing happens without a model.
     */
    protected void resetModels() {

        if (eqModel == null) return;
        eqModel.clear();
        cursorShowing = false;

        if (curveGraph != null) {
            curveGraph.clear();
            curveGraph.invalidate();
        }
        if (this.target != null) {
            this.target.setEqModel(UnitModel
                    .targetOf(eqModel));
            this.target.setCurCursorAtLast(true);
        }
        if (target2 != null) {
            target2.setEqModel(UnitModel
                    .target2Of(eqModel));
            target2.setCurCursorAtLast(true);
        }

        if (curveScale != null) {
            curveScale.invalidate();
            EqModel scaleModel;
            if (dupScale != null) {
                scaleModel = dupScale.getEqModel();
                if (scaleModel != null) {
                    CurveItemModel itemModel;
                    int count = scaleModel.getItemCount();
                    for (int i = 0; i < count; i++) {
                        itemModel = scaleModel.getItem(i);
                        itemModel.setTitle("");
                    }
                }
                dupScale.invalidate();
            }
        }
        cursorShowing = false;
        if (bottomFloater != null) {
            bottomFloater.setVisibility(INVISIBLE);
            bottomFloater.setEqModel(UnitModel
                    .bottomFloaterOf(eqModel));
        }
        if (leftFloater != null) {
            leftFloater.setVisibility(INVISIBLE);
            leftFloater.setEqModel(UnitModel.leftFloaterOf(eqModel));
        }
        if (cursorCtrl != null) {
            cursorCtrl.setPoint(-1.0f, -1.0f);
            cursorCtrl.setVisibility(INVISIBLE);
            cursorCtrl.invalidate();
        }
    }

    /**
     * Only stores the new type. In queue mode every queued model with an axis layout is updated;
     * otherwise only the current one. The data and ranges are not converted, which
     * changeDisplayType does.
     */
    protected void setDisplayType(int displayType) {
        if (eqModel != null) {
            if (eqModel.getDisplayType() != displayType) {
                UnitModel unitModel;
                if (queue) {
                    Iterator iterator = queueUnitModels
                            .iterator();
                    while (iterator.hasNext()) {
                        unitModel = (UnitModel) iterator.next();
                        if (unitModel.getAxisLayout() != null) {
                            unitModel.setDisplayType(displayType);
                        }
                    }
                } else {
                    eqModel.setDisplayType(displayType);
                }
            }
        }
    }

    /**
     * Places the cursor at the slot under cursorX. A slot at or past the last data point marks
     * both value texts as at the last point; in kline mode it also sets cursorIndex to -1 so later
     * refreshes keep following the last bar. index1 is the absolute data index used for texts;
     * index2 is the visible slot used for pixels. Nothing happens without data or when the touch
     * hits no slot.
     */
    protected void moveCursor(int cursorX, int cursory, int xoffset, int xover, int padding) {
        if (eqModel == null) return;
        AxisLayout axisModel = eqModel.getAxisLayout();
        if (axisModel == null || axisModel.getDataCount() == 0) {
            return;
        }
        int axisCount = axisModel.getDataCount();
        int lastIndex = axisCount - 1;
        int index = findIndex(cursorX, axisModel
                .getXPositions(eqModel.getZoom()));
        if (index >= 0) {
            int index1;
            int index2;
            if (index >= lastIndex) {
                this.target.setCurCursorAtLast(true);
                if (target2 != null) {
                    target2.setCurCursorAtLast(true);
                }
                if (kline) {
                    cursorIndex = -1;
                    index1 = index2 = lastIndex;
                } else {
                    cursorIndex = index1 = index2 = lastIndex;
                }
            } else {
                this.target.setCurCursorAtLast(false);
                if (target2 != null) {
                    target2.setCurCursorAtLast(false);
                }

                cursorIndex = index1 = index2 = index;

                if (kline) {
                    index1 += curveGraph.getEqModel().getStartIndex();
                }
            }

            cursorShowing = true;
            this.cursorY = cursory;

            int _cursorX = getCycleValue(index2);

            // In scrollable mode a touch beyond the right limit (graph width minus scale width) is
            // pulled in by the same distance. Example: xover 500 and scale width 60 give a limit
            // of 440; a touch at 470 on a slot starting at 465 puts the cursor at 440-5 = 435.
            if (scrollable) {
                int cLimit = xover - curveScale.getMeasuredWidth();
                if (cLimit < cursorX) {
                    // 滚动
                    _cursorX = cLimit - (cursorX - _cursorX);
                    this.cursorX = _cursorX;
                } else {
                    this.cursorX = _cursorX;
                }
            }

            updateTargetModel(index1);
            updateTarget2Model(index1);
            setCursorPoint(_cursorX, cursory);

            if (leftFloater != null && curveScale != null) {
                leftFloater.setHeight(curveScale.getHeight());
            }

            updateFloater(bottomFloater, _cursorX, index1, true, 0);
            updateFloater(leftFloater, cursory, index1, false, curveScale.getHeight());
            updateStockTime(index1);
        }
    }

    /**
     * Steps the cursor one bar left or right, or pages the history in kline mode when no cursor is
     * shown. A cursor held on the last bar (index -1) can only move left, to end-2. A cursor
     * inside the window moves by one; past the data it is undone, and past the window end the
     * window shifts by one. Example: start 40, end 100, cursor 59 moving right gives 41..101 with
     * the cursor at 59. A cursor at 0 shifts the window while start > 0.
     */
    protected void scrollTimeline(boolean leftDirection) {
        if (eqModel == null || eqModel.getAxisLayout() == null) return;
        if (cursorShowing) {
            AxisLayout axisLayout = eqModel.getAxisLayout();
            CurveModel clearModel = curveGraph
                    .getEqModel();
            int startIndex = clearModel.getStartIndex();
            int endIndex = clearModel.getEndIndex();
            int len = endIndex - startIndex;

            int step = -1;
            int absIndex;

            // A window of one bar or less gives nothing to step through.
            if (len > 1) {
                if (cursorIndex < 0) {
                    if (!leftDirection) return;

                    absIndex = endIndex - 2;
                    cursorIndex = absIndex - startIndex;

                    if (scrollable && cursorX > 0) {
                        int _unitwidth = AxisLayout.BAR_INTERVALS[eqModel
                                .getZoom()];
                        cursorX -= _unitwidth;
                    }
                } else if (cursorIndex > 0) {
                    if (!leftDirection) {
                        step = 1;
                    }
                    cursorIndex += step;
                    absIndex = cursorIndex + startIndex;
                    if (absIndex >= axisLayout.getDataCount()) {
                        cursorIndex -= step;
                        return;
                    } else if (absIndex >= endIndex) {
                        startIndex += step;
                        endIndex += step;
                        TechParamList paramList = eqModel
                                .getTechParams();
                        int count = paramList.getSeriesCount();
                        for (int i = 0; i < count; i++) {
                            axisLayout.calculateRange(startIndex, endIndex,
                                    paramList.getSeries(i), true);
                        }

                        cursorIndex = len - 1;

                        clearModel.setStartIndex(startIndex);
                        clearModel.setEndIndex(endIndex);
                        updateModel(eqModel);
                        return;
                    } else {
                        if (scrollable && cursorX > 0) {
                            boolean lastPoint = absIndex != 0 && absIndex != axisLayout.getDataCount() - 1 ? false
                                    : true;
                            // 当滑动到进入一个单位长度处时需要滚动
                            int _unitWidth = leftDirection ? -1
                                    * AxisLayout.BAR_INTERVALS[eqModel
                                    .getZoom()] : AxisLayout.BAR_INTERVALS[eqModel
                                    .getZoom()];
                            cursorX += _unitWidth;
                            int distance = 2 * Math.abs(_unitWidth);
                            boolean movingLeft = cursorX < distance
                                    && canScrollLeft() ? true
                                    : false;
                            boolean movingRight = cursorCtrl
                                    .getMeasuredWidth() < cursorX
                                    + distance ? true : false;

                            // 最后一个点不作处理
                            boolean needToMove = !lastPoint
                                    && (movingLeft || movingRight);
                            if (needToMove) {
                                cursorX -= _unitWidth;
                                scrollTimelineBy(_unitWidth);
                            }

                        }
                    }
                } else if (startIndex > 0) {
                    if (leftDirection) {
                        startIndex--;
                        endIndex--;
                    } else {
                        startIndex++;
                        endIndex++;
                    }
                    TechParamList paramList = eqModel
                            .getTechParams();
                    int count = paramList.getSeriesCount();
                    for (int i = 0; i < count; i++) {
                        axisLayout.calculateRange(startIndex, endIndex,
                                paramList.getSeries(i), true);
                    }

                    cursorIndex = 0;

                    clearModel.setStartIndex(startIndex);
                    clearModel.setEndIndex(endIndex);
                    updateModel(eqModel);
                    return;
                } else {
                    if (leftDirection) {
                        return;
                    } else {
                        // from left to right
                        cursorIndex = 1;
                        absIndex = 1;
                    }
                }
                // Unlike moveCursor, this step leaves the left floater unchanged.
                int cursorPos;
                if (scrollable && cursorX > 0) {
                    cursorPos = cursorX;
                } else {
                    cursorPos = getCycleValue(cursorIndex);
                }
                updateTargetModel(absIndex);
                updateTarget2Model(absIndex);
                setCursorPoint(cursorPos, cursorY);
                updateFloater(bottomFloater, cursorPos, absIndex, true, 0);
                updateStockTime(absIndex);
            }
        } else if (kline) {
            scrollHistory(leftDirection);
        }
    }

    /**
     * Applies zoom level newcyc, where the number of slots is the length of that zoom's position
     * array. With flag true the end is kept and start = max(end - slots, 0); for end 100 and 80
     * slots that gives 20..100. With flag false a start below 0 becomes 0 and the end becomes
     * min(slots, data count). The zoom is stored and the model redrawn in both cases.
     */
    protected void updateVisibleRange(boolean flag, int newcyc) {
        CurveModel clearModel = curveGraph.getEqModel();
        if (clearModel == null || clearModel.getAxisLayout() == null) return;
        AxisLayout axisLayout = clearModel.getAxisLayout();
        int[] cycledata = axisLayout.getXPositions(newcyc);
        if (cycledata != null) {
            int startIndex = clearModel.getStartIndex();
            int endIndex = clearModel.getEndIndex();
            int newStart;
            int newEnd;

            if (flag) {
                newStart = Math.max(endIndex - cycledata.length, 0);
                newEnd = endIndex;
            } else {
                newStart = endIndex - cycledata.length;
                if (newStart < 0) {
                    newStart = 0;
                    newEnd = Math.min(newStart + cycledata.length,
                            axisLayout.getDataCount());
                } else {
                    newEnd = endIndex;
                }
            }
            // After width alignment, the graph's visible range comes from the scroll position in
            // whole bars: scrollX 400 with interval 8 gives start 50, and the view width sets the
            // count.
            if (scrollAligned) {
                int _unitwidth = AxisLayout.BAR_INTERVALS[newcyc];
                int start = 0;
                int end = axisLayout.getDataCount();
                if (end > cycledata.length) {
                    start = end - cycledata.length;
                }
                if (scrollAligned && scrollView != null) {
                    if (scrollView != null) {
                        start = (int) Math
                                .round(1.0 * scrollView.getScrollX()
                                        / _unitwidth);
                        int width = (int) Math
                                .round(1.0 * scrollView.getWidth()
                                        / _unitwidth);
                        if (start + width < end) {
                            end = start + width;
                        } else if (end - width < start) {
                            start = end - width;
                            if (start < 0)
                                start = 0;
                        }
                    }
                }
                curveGraph.setVisibleStart(start);
                curveGraph.setVisibleEnd(end);
            }

            if (newStart != startIndex || newEnd != endIndex) {
                TechParamList paramList = eqModel
                        .getTechParams();
                int count = paramList.getSeriesCount();
                for (int i = 0; i < count; i++) {
                    axisLayout.calculateRange(newStart, newEnd,
                            paramList.getSeries(i), true);
                }
                // The cursor keeps pointing at the same data point by shifting with the window,
                // and is hidden if that point is no longer visible.
                if (cursorShowing && cursorIndex >= 0) {
                    cursorIndex -= newStart - startIndex;
                    if (cursorIndex < 0 || cursorIndex >= cycledata.length) {
                        hiddenCursor();
                    }
                }
                clearModel.setStartIndex(newStart);
                clearModel.setEndIndex(newEnd);
                eqModel.setZoom(newcyc);
                updateModel(eqModel);
            } else {
                eqModel.setZoom(newcyc);
                updateModel(eqModel);
            }
        }
    }

    /**
     * Called for each child during inflation. It stores children by type, and for scales and
     * floaters also by id. A scroll view also provides the graph found inside it by id, replacing
     * any graph stored earlier. Floaters with other ids are not stored. Every child is still added
     * to the layout.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof CurveScale) {
            switch (child.getId()) {
                case R.id.fenshi_scale_time:
                case R.id.kline_scale_time:
                    this.timeScale = (CurveScale) child;
                    break;
                default:
                    this.curveScale = (CurveScale) child;
                    break;
            }
        } else if (child instanceof CurveGrid) {
            this.grid = (CurveGrid) child;
        } else if (child instanceof CurveGraph) {
            this.curveGraph = (CurveGraph) child;
        } else if (child instanceof CurveCursorCtrl) {
            this.cursorCtrl = (CurveCursorCtrl) child;
        } else if (child instanceof CurveFloater) {
            switch (child.getId()) {
                case R.id.floater_left:
                    this.leftFloater = (CurveFloater) child;
                    break;
                case R.id.floater_bottom:
                    this.bottomFloater = (CurveFloater) child;
                    break;
            }
        } else if (child instanceof CurveColorText) {
            if (R.id.kline_target_2 == child.getId()) {
                this.target2 = (CurveColorText) child;
            } else {
                this.target = (CurveColorText) child;
            }
        } else if (child instanceof CurveHorizontalScrollView) {
            this.scrollView = (CurveHorizontalScrollView) child;
            curveGraph = child.getId() == R.id.upscroll? (CurveGraph)child.findViewById(R.id.kline_graph_0): (CurveGraph)child.findViewById(R.id.kline_graph_1);
        } else {
            switch (child.getId()) {
                case R.id.curve_cover:
                    this.coverView = child;
                    break;
                case R.id.curve_stockTime:
                    this.stockTimeText = (TextView) child;
                    break;
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Advances to the next tech in techList, wrapping at the end: with [7102, 7103, 7104] and 7104
     * current the next is 7102. The listener is told first, then the model is applied. Returns the
     * tech id that was current, or -1 when no switch happened.
     */
    protected int notifyNextTech() {
        int lastTechId = -1;
        if (queue && eqModel != null && techList != null
                && !techList.isEmpty()) {
            int techId = eqModel.getTechType();
            int index = techList.indexOf(Integer
                    .valueOf(techId));
            if (index >= 0) {
                int nextIndex = index + 1;
                nextIndex = nextIndex == techList.size() ? 0
                        : nextIndex;
                int nextTechId = ((Integer) techList
                        .get(nextIndex)).intValue();
                onUnitActionListener.onTechChanaged(nextTechId);
                UnitModel unitModel = getUnitModelByTech(nextTechId);
                applyUnitModel(unitModel);
                lastTechId = techId;
            }
        }
        return lastTechId;
    }

    /**
     * Unlike setDisplayType, this converts each affected layout's data from the old type to the
     * new one with changeFuquanType and recalculates its ranges over the current window before
     * redrawing.
     */
    protected void changeDisplayType(int newType) {
        if (eqModel != null) {
            int oldtype = eqModel.getDisplayType();
            if (oldtype != newType) {
                int startIndex = curveGraph.getEqModel().getStartIndex();
                int endIndex = curveGraph.getEqModel().getEndIndex();
                AxisLayout axisLayout;
                if (queue) {
                    Iterator iterator = queueUnitModels
                            .iterator();
                    while (iterator.hasNext()) {
                        UnitModel unitModel = (UnitModel) iterator
                                .next();
                        axisLayout = unitModel.getAxisLayout();
                        if (axisLayout != null) {
                            axisLayout.changeFuquanType(oldtype, newType);
                            axisLayout.calculateRanges(startIndex,
                                    endIndex, unitModel.getTechParams());
                            unitModel.setDisplayType(newType);
                        }
                    }

                } else {
                    axisLayout = eqModel.getAxisLayout();
                    if (axisLayout == null) return;
                    axisLayout.changeFuquanType(oldtype, newType);
                    axisLayout.calculateRanges(startIndex, endIndex, eqModel
                            .getTechParams());
                    eqModel.setDisplayType(newType);
                }
                updateModel(eqModel);
            }
        }
    }

    /**
     * Pages the window by a third of the slots at the current zoom. Example: 90 slots give a step
     * of 30; start 40 and end 100 moving left give 10..70, and moving left again is clamped to
     * 0..60. Moving right clamps the end to the data count and keeps the length. Nothing changes
     * when the start stays the same.
     */
    protected void scrollHistory(boolean leftDirection) {
        CurveModel clearModel = curveGraph.getEqModel();
        int startIndex = clearModel.getStartIndex();
        int endIndex = clearModel.getEndIndex();
        int len = endIndex - startIndex;
        AxisLayout axisLayout = eqModel.getAxisLayout();
        int[] arr = axisLayout.getXPositions(eqModel.getZoom());
        if (arr != null) {
            int step = arr.length / 3;
            int newStart;
            int newEnd;
            if (leftDirection) {
                newStart = startIndex - step;
                if (newStart <= 0) {
                    newStart = 0;
                }
                newEnd = newStart + len;
            } else {
                newEnd = endIndex + step;
                if (newEnd >= axisLayout.getDataCount()) {
                    newEnd = axisLayout.getDataCount();
                }
                newStart = newEnd - len;
            }
            if (newStart != startIndex) {
                TechParamList paramList = eqModel
                        .getTechParams();
                int count = paramList.getSeriesCount();
                for (int i = 0; i < count; i++) {
                    axisLayout.calculateRange(newStart, newEnd,
                            paramList.getSeries(i), true);
                }
                if (cursorShowing && cursorIndex >= 0) {
                    cursorIndex -= newStart - startIndex;
                    if (cursorIndex < 0 || cursorIndex >= arr.length)
                        hiddenCursor();
                }

                clearModel.setStartIndex(newStart);
                clearModel.setEndIndex(newEnd);
                updateModel(eqModel);
            }
        }
    }

    /**
     * The tech must differ from the current one and be in techList. kline mode accepts only ids
     * 7100 to 7199 and fenshi mode only 7000 to 7099; in any other mode nothing happens.
     */
    protected void switchTech(int techId) {
        if (queue && eqModel != null
                && eqModel.getTechType() != techId) {
            if (techList == null || techList.isEmpty()) return;

            if (techList.contains(Integer.valueOf(techId))) {
                if (kline) {
                    if (techId < 7100 || techId > 7199) return;
                    applyUnitModel(getUnitModelByTech(techId));
                } else if (fenshi) {
                    if (techId < 7000 || techId > 7099) return;
                    applyUnitModel(getUnitModelByTech(techId));
                }
            }
        }
    }

    public boolean checkLeftScroll() {
        boolean allSuccess = false;
        if (curveGraph != null && curveGraph.getEqModel() != null
                && curveGraph.getEqModel().getStartIndex() > 0) {
            allSuccess = true;
        }
        return allSuccess;
    }

    /**
     * Calls m() on the model first; the cover is shown only when q() is true and r() is false, and
     * hidden otherwise.
     */
    public void checkPremium() {
        if (coverView == null || eqModel == null) return;
        eqModel.m();
        boolean premium = eqModel.q();
        if (!premium) {
            coverView.setVisibility(INVISIBLE);
        } else {
            boolean bought = eqModel.r();
            if (bought) {
                coverView.setVisibility(INVISIBLE);
            } else {
                coverView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * True when the window ends at or after the slot count but before the last data point, so
     * there is later data to scroll to.
     */
    public boolean checkRightScroll() {
        boolean bRight = false;
        if (curveGraph != null
                && curveGraph.getEqModel() != null
                && eqModel.getAxisLayout() != null) {
            AxisLayout axis = eqModel.getAxisLayout();
            int[] cycleValue = axis.getXPositions(eqModel.getZoom());
            if (cycleValue != null) {
                int axisLen = axis.getDataCount();
                if (curveGraph.getEqModel().getEndIndex() >= cycleValue.length
                        && curveGraph.getEqModel().getEndIndex() < axisLen) {
                    bRight = true;
                }
            }
        }
        return bRight;
    }

    public boolean checkZoomDown() {
        if (eqModel == null) return false;
        if (eqModel.getZoom() > 0)
            return true;
        else
            return false;
    }

    /**
     * Zoom indexes AxisLayout.BAR_WIDTHS, so levels run from 0 to its length minus one.
     */
    public boolean checkZoomUp() {
        if (eqModel == null) return false;
        if (eqModel.getZoom() < AxisLayout.BAR_WIDTHS.length - 1)
            return true;
        else
            return false;
    }

    /**
     * Queue mode only. Returns true at once when the tech is already current; otherwise it binds
     * the first queued model with that tech. The chart is not redrawn here.
     */
    public boolean selectTech(int techId) {
        boolean contain = false;
        if (queue && queueUnitModels != null) {
            if (eqModel != null && techId == eqModel.getTechType()) {
                return true;
            }
            Iterator iterator = queueUnitModels.iterator();
            UnitModel unitModel;
            while (iterator.hasNext()) {
                unitModel = (UnitModel) iterator.next();
                if (unitModel.getTechType() == techId) {
                    setEqModel(unitModel);
                    contain = true;
                    break;
                }
            }
        }
        return contain;
    }

    /**
     * Queue mode may move to an unfiltered tech; otherwise the current tech is hidden or restored.
     * Either way the tech list and menu are rebuilt against the filter.
     */
    public void doTechFilter() {
        if (queue) {
            selectNextTech();
        } else {
            updateTechFilterState();
        }
        buildTechList();
    }

    public int getCurrentTechType() {
        return currentTechType;
    }

    public CurveGraph getCurveGraph() {
        return curveGraph;
    }

    public CurveScale getCurveSacle() {
        return this.curveScale;
    }

    /**
     * Returns the item id of the default menu entry only when that entry has behaviour 11;
     * otherwise -1.
     */
    public int getDefaultPeriod() {
        int period = -1;
        MenuItemModel menuItem;
        if (menuItemList != null) {
            if (defaultPeriodIndex >= 0
                    && defaultPeriodIndex < menuItemList.size()) {
                menuItem = (MenuItemModel) menuItemList
                        .get(defaultPeriodIndex);
                if (menuItem.getBehaviour() == 11) {
                    period = menuItem.getItemId();
                }
            }
        }
        return period;
    }

    public String getDescription() {
        return description;
    }

    public UnitModel getEqModel() {
        return eqModel;
    }

    /**
     * Looks for the same replacement as selectNextTech without changing anything. Returns the
     * current model when it is not filtered, or when there is no filter set. Otherwise it returns
     * the next unfiltered model in the circular queue, or null when there is none. Without a queue
     * it returns null.
     */
    public UnitModel getFirstSupportUnitModel() {
        UnitModel unitModel = null;
        if (queueUnitModels != null) {
            int techId = eqModel.getTechType();
            if (null != techFilterSet
                    && techFilterSet.contains(techId)) {
                int index = queueUnitModels.indexOf(eqModel);
                int maxCircleCount = queueUnitModels.size() - 1;
                int techSize = queueUnitModels.size();
                int circleCount = 0;
                for (int i = index + 1; i <= techSize
                        && circleCount <= maxCircleCount; i++) {
                    if (i == techSize) {
                        i = 0;
                    }
                    unitModel = (UnitModel) queueUnitModels
                            .get(i);
                    techId = unitModel.getTechType();
                    if (!techFilterSet.contains(techId)) {
                        break;
                    }
                    unitModel = null;
                    circleCount++;
                }

            } else {
                unitModel = eqModel;
            }
        }
        return unitModel;
    }

    public List getMenuItemList() {
        return menuItemList;
    }

    public String getReqStr() {
        return "";
    }

    public CurveHorizontalScrollView getScrollView() {
        return scrollView;
    }

    public CurveColorText getTarget() {
        return target;
    }

    public List getTechList() {
        return techList;
    }

    /**
     * Returns the first queued model with that tech, or null.
     */
    public UnitModel getUnitModelByTech(int techId) {
        UnitModel next;
        if (queueUnitModels != null) {
            Iterator iterator = queueUnitModels.iterator();
            while (iterator.hasNext()) {
                next = (UnitModel) iterator.next();
                if (next.getTechType() == techId) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Hides the cursor and both floaters and sets cursorIndex back to -1, but only while a cursor
     * is showing.
     */
    public void hiddenCursor() {
        if (cursorShowing) {
            if (cursorCtrl != null
                    && cursorCtrl.getVisibility() != INVISIBLE) {
                cursorCtrl.setVisibility(INVISIBLE);
            }
            if (bottomFloater != null
                    && bottomFloater.getVisibility() != INVISIBLE) {
                bottomFloater.setVisibility(INVISIBLE);
            }
            if (leftFloater != null
                    && leftFloater.getVisibility() != INVISIBLE) {
                leftFloater.setVisibility(INVISIBLE);
            }
            cursorShowing = false;
            cursorIndex = -1;
        }
    }

    public boolean isCursorShowing() {
        return this.cursorShowing;
    }

    public boolean isQueue() {
        return this.queue;
    }

    public boolean isSuppertPosition() {
        if (cursorCtrl != null || bottomFloater != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A click on the graph cycles techs in queue mode. A click on the cover reports action 3 with
     * the current tech. A click on the period or tech button opens the context menu filled by
     * fillContextMenu.
     */
    @Override
    public void onClick(View view) {
        if (view == curveGraph) {
            if (queue)
                notifyNextTech();
        } else if (view == coverView && null != onUnitActionListener
                && this.eqModel != null) {
            int techId = this.eqModel.getTechType();
            onUnitActionListener.onUnitAction(
                    3, techId);
        } else if (view.getId() == R.id.curve_stockPeriod
                || view.getId() == R.id.vol_button) {
            menuRequested = true;
            view.showContextMenu();
        }
    }

    /**
     * Opening a menu from another view can also reach this method, so menuRequested limits filling
     * to menus opened from onClick.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        if (menuRequested) {
            fillContextMenu(menu);
            menuRequested = false;
        }
    }

    /**
     * Runs after addView has stored every child. Width changes are watched only for a scrollable
     * graph inside a scroll view; axis repositioning is always watched. Both buttons are looked up
     * by id here, then centred and given this layout as their click listener.
     */
    @Override
    protected void onFinishInflate() {

        if (curveGraph != null) {
            scrollable = curveGraph.isScrollable();
            if (scrollable) {
                if (scrollView != null) {
                    curveGraph.setOnWidthChangeListener(this);
                }
            }
            curveGraph.setOnRecalAxisPosListener(this);
        }
        if (coverView != null) {
            coverView.setOnClickListener(this);
        }
        stockPeriodView = (TextView) findViewById(R.id.curve_stockPeriod);
        volButtonView = (TextView) findViewById(R.id.vol_button);
        if (stockPeriodView != null) {
            stockPeriodView.setOnClickListener(this);
            stockPeriodView.setGravity(Gravity.CENTER);
        }
        if (volButtonView != null) {
            volButtonView.setOnClickListener(this);
            volButtonView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * The graph finished repositioning its axis, so the scales, texts and cursor are laid out
     * again.
     */
    @Override
    public void onFinishRecalAxisPos() {
        refreshLayout();
    }

    /**
     * Behaviour 4 switches tech and 11 reports a period change with action 1. The item's own getTechId()
     * value is sent on whenever a matching item is found.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int techId = -1;
        int itemId = item.getItemId();
        int behaviour;

        for (Iterator iterator = menuItemList.iterator(); iterator
                .hasNext(); ) {
            MenuItemModel menuItem = (MenuItemModel) iterator.next();
            if (menuItem.getItemId() == itemId) {
                techId = menuItem.getTechId();
                behaviour = menuItem.getBehaviour();
                switch (behaviour) {
                    case 4:
                        switchTech(itemId);
                        break;
                    case 11:
                        if (null != onUnitActionListener) {
                            onUnitActionListener.onUnitAction(
                                    1,
                                    itemId);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
        }
        // The page state is told about the tech only when an item matched and its own tech id is
        // not -1. The click is always reported as handled.
        if (techId != -1) {
            RequestSender.getCurvePageState().selectTechType(techId);
        }
        return true;
    }

    /**
     * Acts only on the first change from a nonzero width: it marks the layout aligned and passes
     * the width difference to the scroll view, and later width changes are ignored.
     */
    @Override
    public void onWidthChange(int oldwidth, int newwidth) {
        if (scrollAligned) {
            return;
        } else {
            if (oldwidth > 0 && oldwidth != newwidth && scrollView != null) {
                scrollAligned = true;
                scrollView.receiveScroll(newwidth - oldwidth, 0);
            }
        }
    }

    /**
     * Converts a scroll of dx pixels into whole bars and shifts the graph's visible range by them.
     * With interval 8 and dx 40 the range moves 5 bars. The range is clamped at 0 and at the data
     * count, keeping the view's width in bars, and the time labels are then rebuilt. Nothing
     * happens before width alignment.
     */
    public void scrollForUpdateTimeScale(int dx) {
        if (timeScale == null || !scrollAligned) return;
        if (scrollView != null) {
            CurveModel curveModel = curveGraph.getEqModel();
            if (curveModel == null || curveModel.getAxisLayout() == null)
                return;
            AxisLayout axisLayout = curveModel.getAxisLayout();
            int zoomLvl = curveModel.getAxisType();
            int[] cycleValues = axisLayout.getXPositions(zoomLvl);
            if (cycleValues == null) return;
            int _unitwidth = AxisLayout.BAR_INTERVALS[zoomLvl];
            int start = (int) Math.round(1.0 * dx / _unitwidth);
            int width = (int) Math.round(1.0 * scrollView.getWidth()
                    / _unitwidth);

            int visibleStart = curveGraph.getVisibleStart();
            int visibleEnd = curveGraph.getVisibleEnd();
            int axisLen = axisLayout.getDataCount();

            visibleStart += start;
            visibleEnd += start;

            if (visibleStart <= 0) {
                visibleStart = 0;
                visibleEnd = width;
            }
            if (visibleEnd > axisLen) {
                visibleStart = axisLen - width;
                visibleEnd = axisLen;
            }
            curveGraph.setVisibleStart(visibleStart);
            curveGraph.setVisibleEnd(visibleEnd);
            updateTimeScale();

        }
    }

    public void setCurrentTechType(int currentTechType) {
        this.currentTechType = currentTechType;
    }

    public void setCursorShowing(boolean cursorShowing) {
        this.cursorShowing = cursorShowing;
    }

    public void setDapan(boolean dapan) {
        this.dapan = dapan;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * instanceof also works as the null check: null unbinds the model. The previous tech id is
     * kept so the menu is reloaded only when a long-clickable graph gets a different positive
     * tech. Scale visibility changes are posted rather than applied directly. A separate percent
     * model is built for a visible dup scale only when the main scale is not itself a dup scale
     * and its model is a ratio scale.
     */
    public void setEqModel(UnitModel eqModel) {
        boolean longClickable = false;
        if (eqModel instanceof UnitModel) {
            int id;
            CurveModel clearModel;
            EqModel scaleModel;
            EqModel dupScaleModel;

            id = this.eqModel != null ? this.eqModel.getTechType() : 0;
            this.eqModel = eqModel;
            if (curveGraph != null) {
                clearModel = eqModel.getGraphModel();
                curveGraph.setEqModel(clearModel);
                longClickable = curveGraph.isLongClickable();
            }
            if (curveScale != null) {
                scaleModel = eqModel.getScaleModel();
                if (scaleModel == null) {
                    if (curveScale.getVisibility() != INVISIBLE) {
                        post(new ScaleHideTask(this));
                    }
                } else {
                    if (curveScale.getVisibility() != VISIBLE) {
                        post(new ScaleShowTask(this));
                    }

                    // real set scale value
                    applyScaleModel(curveScale, scaleModel);
                    if (dupScale != null
                            && dupScale.getVisibility() == VISIBLE) {
                        if (!curveScale.isDupScale() && scaleModel.isRatioScale()) {
                            dupScaleModel = new EqModel(dupScale);
                            dupScaleModel
                                    .setSeries(scaleModel.getSeries());
                            dupScaleModel.setSuffix("%");
                            dupScaleModel.setDecimal(2);
                            dupScaleModel.setPercent(true);
                            applyScaleModel(dupScale, dupScaleModel);
                        }
                    }
                }
            }
            if (this.target != null) {
                CurveModelList targetModel = eqModel
                        .getTarget();
                this.target.setEqModel(targetModel);
            }
            if (target2 != null) {
                CurveModelList target2Model = eqModel
                        .getTarget2();
                target2.setEqModel(target2Model);
            }
            if (bottomFloater != null) {
                CurveModelList bottomFloaterModel = eqModel
                        .getBottomFloater();
                bottomFloater.setEqModel(bottomFloaterModel);
            }
            if (leftFloater != null) {
                CurveModelList leftFloaterModel = eqModel
                        .getLeftFloater();
                leftFloater.setEqModel(leftFloaterModel);
            }
            int newId = eqModel.getTechType();
            if (longClickable && newId > 0) {
                if (newId != id) {
                    loadMenuItems();
                }
            }
            checkPremium();
        } else {
            this.eqModel = null;
        }
    }

    public void setFenshi(boolean fenshi) {
        this.fenshi = fenshi;
    }

    public void setKline(boolean kline) {
        this.kline = kline;
    }

    public void setOnUnitActionListener(
            UnitActionListener onUnitActionListener) {
        this.onUnitActionListener = onUnitActionListener;
    }

    public void setQueue(boolean queue) {
        this.queue = queue;
    }

    /**
     * The queue flag is true only for a non-empty list, and the tech list and menu are rebuilt
     * straight away.
     */
    public void setQueueUnitModelList(List list) {
        this.queueUnitModels = list;
        this.queue = false;
        if (list != null && !list.isEmpty()) {
            this.queue = true;
        }
        buildTechList();
    }

    public void setTechFilterSet(Set techFilterSet) {
        this.techFilterSet = techFilterSet;
    }

    /**
     * Redraws only when the model has an axis layout and a graph exists, and runs the full refresh
     * only once the window indices are set (not -1). The else branch is reached only for null,
     * which posts a hide of the tech.
     */
    public void updateModel(UnitModel unitModel) {
        if (unitModel instanceof UnitModel) {
            if (unitModel.getAxisLayout() != null && curveGraph != null) {
                updateGraphModel();
                int start = curveGraph.getEqModel()
                        .getStartIndex();
                int end = curveGraph.getEqModel()
                        .getEndIndex();
                if (start != -1 && end != -1) {
                    refreshLayout();
                }
            }
        } else if (unitModel == null || kline) {
            postHideTech();
        }
    }



}
