/*
 * Builds and holds the labelled tick marks of a curve chart's axes as ScaleItem entries, each a
 * text plus a color, in itemList, with count kept in step by addItem and clear. The value axis
 * comes from generate, which stores max, min and reference and then rebuilds only when those
 * changed, the list is empty or needCalculate is set. The rebuild runs generateScaleItem from top
 * to bottom, formatting each label with appendValue according to decimal, unit, div and the
 * percentage flags. Time axes come from CurveObj data through the intraday, five-day, K-line, KCB
 * and bid methods, several of which keep a list that is already filled. Colors must be set through
 * setColor or updateScaleColor before building, because each item keeps the color it was given; a
 * static drawable list is shared by every instance.
 */
package com.evtanix.android.component.curve.data;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseScaleModel;
import unnamed.DateUtil;
import unnamed.Logger2;
import unnamed.NumberFormatUtil;
import unnamed.ScaleItem;

public class CurveDataScaleModel extends BaseScaleModel {

    public static final float DEFAULT_CENTER_OFF = 0.5f;

    public static final String BID_START_TIME = "09:15";
    public static final String KCB_START_TIME = "15:05";
    public static final String KCB_END_TIME = "15:30";
    public static final int CAPACITY = 5;
    public static final int CALCULATE_MIN_LENGTH = 4;

    public static final int UNIT_HUNDRED = 100;
    public static final int HOUR_TEN = 10;
    public static final int DAY_HOUR_TRANS = 24;
    public static final int HOUR_MIN_TRANS = 60;

    public static final int ONEDAYMINUTE = 1440;
    public static final int MINTIME = 600;
    public static final int THREE = 3;

    public static final int MARKETTIME_FOUR = 4;
    public static final int MARKETTIME_FIVE = 5;
    public static final int MARKETTIME_SIX = 6;
    public static final int MARKETTIME_SEVER = 7;
    public static final int MARKETTIME_EIGHT = 8;

    /**
     * Half-width of the default range used by generate when max, min and reference are equal and
     * nonzero: a value of 10 gives max 10.006 and min 9.994.
     */
    public float SCALE_MAX_DEFAULT_DIFF = 0.0006f;
    public int upColor, downColor, referenceColor;
    public boolean isShowRiseRange;
    public boolean isOnlyShowPercentage;    // 仅仅显示百分比

    /**
     * Static, so every instance reads and appends to the same list; the constructor fills it only
     * while it is empty.
     */
    public static List<Drawable> graphList = new ArrayList<Drawable>();

    public CurveLineParser.EQCurveLineDesc desc;
    public String unit;
    public int decimal;  // 刻度的小数点个数

    public boolean dupScale;  // 是否显示双重坐标
    public int dupDecimal = 2;// 比例尺小数点位数

    /**
     * Divisor applied to plain value labels in appendValue; 0 and 1 leave the text unchanged.
     */
    public int div;

    public boolean isSingleColor = true;       // 比例尺是否是单色
    public int settedColor = Color.WHITE;

    /**
     * Reset to DEFAULT_CENTER_OFF each time initFenshiTimeScale rebuilds its labels.
     */
    public float centerTextOff = DEFAULT_CENTER_OFF;
    public double minValue = 0.0;
    public double maxValue = 0.0;
    public double referenceValue = 0.0;
    public boolean isShowPercentage = false;
    public List<ScaleItem> itemList = new ArrayList<ScaleItem>();
    /**
     * Number of items added since the last clear; getItem and the init guards compare against it,
     * so it must move together with itemList.
     */
    public int count;
    public boolean isInit;
    public boolean hasSubScale;
    /**
     * Number of value labels generate produces; initFenshiTimeScale overwrites it, and the
     * two-entry time scale also reads it.
     */
    public int scaleCount;
    /**
     * Forces the next generate call to rebuild even when max, min and reference are unchanged;
     * generate resets it after rebuilding.
     */
    public boolean needCalculate = false;

    public CurveDataScaleModel() {
        // Only an instance built while the shared list is empty loads the three drawables from the
        // application's resources; later instances reuse them.
        if (graphList.isEmpty()) {
            Resources res = HexinApplication.getHxApplication().getResources();
            graphList.add(res.getDrawable(R.drawable.dpqyb_qing));
            graphList.add(res.getDrawable(R.drawable.dpqyb_yun));
            graphList.add(res.getDrawable(R.drawable.dpqyb_yu));
        }
    }

    public void addDrawable(Drawable drawable) {
        graphList.add(drawable);
    }

    /**
     * Every item is appended through here so that count stays equal to itemList.size().
     */
    public void addItem(String id, int section, String text, int color) {
        ScaleItem item = new ScaleItem(id, section, text, color);
        itemList.add(item);
        count++;
    }

    public void addItem(String text, int color) {
        addItem(null, 0, text, color);
    }

    /**
     * Resetting count together with the list is what makes generate and the init guards treat the
     * scale as needing a rebuild.
     */
    public void clear() {
        itemList.clear();
        count = 0;
    }

    /**
     * The stored values are compared after any default widening below, so calling again with the
     * same equal max, min and reference finds nothing changed and keeps the existing labels.
     */
    public void generate(double max, double min, double value, boolean hasDefaultV,
                         boolean showPercent) {
        if (scaleCount <= 0) {
            // 如果scaleCount不大于0，直接返回
            return;
        }

        // 记录原值，用于判断是否需要重新生成刻度
        double orgMax = maxValue;
        double orgMin = minValue;
        double orgValue = referenceValue;

        // 设置默认比例，标志是max=min=value， 且不为0
        if (hasDefaultV && max == min && min == value && value != 0) {
            max = value * (1 + SCALE_MAX_DEFAULT_DIFF);
            min = value * (1 - SCALE_MAX_DEFAULT_DIFF);
        }
        this.maxValue = max;
        this.minValue = min;
        this.isShowPercentage = showPercent;
        this.referenceValue = value;

        // Rebuilds on any change in the three values, on an empty list or when needCalculate was
        // set; otherwise the current labels stay.
        if (orgMax != max || orgMin != min || orgValue != value
                || count == 0 || needCalculate) {
            clear();
            needCalculate = false;
            System.out.println("CurveDataScale_generate():max=" + maxValue + ", min=" + minValue
                    + ", ref=" + referenceValue);
            // 生成刻度
            generateScaleItem();
        }
    }

    /**
     * 所有数值均可修改，用此处此组方法生成刻度
     */
    private void generateScaleItem() {
        // A zero reference leaves no base for a percentage, so the second percentage line is
        // switched off; this writes the field, so it stays off for later calls until setDupScale
        // turns it on again.
        if (referenceValue == 0) {
            dupScale = false;
        }

        if (!hasSubScale) {
            // 如果没有中间线，百分比双重刻度不显示
            dupScale = false;
        }

        StringBuffer strBuffer = new StringBuffer();
        StringBuffer numBuffer = new StringBuffer();

        // 每半边的分段数
        int deltaN = 0;
        if (scaleCount != 0) {
            // Intermediate steps per half: scaleCount 5 gives 2, scaleCount 3 gives 1.
            deltaN = scaleCount / 2;
        } else {
            Logger2.logDebug("AM_CURVE", "generateScaleItem(): scaleCount is 0!!!");
            return;
        }
        // k counts labels added so far and caps the total at scaleCount. For scaleCount 5 with max
        // 110, reference 100 and min 90 the labels are 110, 105, 100, 95 and 90; scaleCount 3
        // yields max, reference and min; scaleCount 2 stops after the reference.
        int k = 0;

        k++;                        // 1 最大值
        // Index 0 marks the top label, which appendValue prefixes with '+' in rise-range and
        // dual-scale modes.
        addItem(appendValue(maxValue, 0, scaleCount, strBuffer, numBuffer), upColor);
        if (k >= scaleCount)
            return;

        double perY = Math.abs(maxValue - referenceValue);      // 上半部分的总长度, 取绝对值要不后面差个负号
        for (int i = 1; i < deltaN; i++) {
            k++;                    // 2 上面一段
            // Each upper step sits perY/deltaN below the previous one; index -1 marks a middle
            // label that gets no forced sign.
            addItem(appendValue(maxValue - (i * perY / deltaN), -1, scaleCount, strBuffer,
                    numBuffer), upColor);
            if (k >= scaleCount)
                break;
        }
        if (k >= scaleCount)
            return;

        k++;                        // 3 参考值
        addItem(appendValue(referenceValue, -1, scaleCount, strBuffer, numBuffer),
                referenceColor);
        if (k >= scaleCount)
            return;

        // The lower half uses its own span, so the reference need not lie midway between max and
        // min; each step is again the span divided by deltaN.
        perY = Math.abs(referenceValue - minValue);               // 下半部分的总长度
        for (int i = 1; i < deltaN; i++) {
            k++;                    // 4 下面一段
            addItem(appendValue(referenceValue - (i * perY / deltaN), -1, scaleCount, strBuffer,
                    numBuffer), downColor);
            if (k >= scaleCount)
                break;
        }
        // Passing scaleCount - 1 as the index marks the bottom label, which appendValue may prefix
        // with '-' in dual-scale mode.
        if (k >= scaleCount)
            return;

        // 5 下面最小值
        addItem(appendValue(minValue, scaleCount - 1, scaleCount, strBuffer, numBuffer),
                downColor);
    }

    /**
     * Formats one label into strBuffer, using numBuffer as scratch for NumberFormatUtil, and
     * returns a new String, so the caller can reuse both buffers for the next label. The plain
     * text is the value at decimal places followed by unit; the percentage and dual-scale modes
     * below then replace or extend it.
     */
    public String appendValue(double value, int index, int maxIndex, StringBuffer strBuffer,
                              StringBuffer numBuffer) {
        double v = 0;
        if ((dupScale || isOnlyShowPercentage) && referenceValue != 0) {
            // Percent change from the reference, e.g. value 110 against reference 100 gives 10.0.
            // A zero reference skips this division and leaves v at 0.
            v = (value - referenceValue) / referenceValue * 1.0 * 100;
        }

        // 添加数值
        NumberFormatUtil.formatNumber(value, decimal, true, numBuffer);
        // strBuffer is cleared here because generateScaleItem passes the same buffer for every
        // label.
        strBuffer.setLength(0);
        strBuffer.append(numBuffer);

        if (unit != null)
            strBuffer.append(unit);

        // Only-percentage mode discards the value and unit. With rise range it shows value minus
        // reference, with '+' only on the top label (110 against 100 gives '+' and then 10);
        // otherwise it shows the percent change v, with '+' when positive and '%' appended.
        if (isOnlyShowPercentage) {
            if (isShowRiseRange) {
                double range = value - referenceValue;
                NumberFormatUtil.formatNumber(range, decimal, true, numBuffer);
                if (index == 0) {
                    strBuffer.setLength(0);
                    strBuffer.append('+');
                    strBuffer.append(numBuffer);
                } else {
                    strBuffer.setLength(0);
                    strBuffer.append(numBuffer);
                }
            } else {
                NumberFormatUtil.formatNumber(v, 2, true, numBuffer);
                if (v > 0) {
                    strBuffer.setLength(0);
                    strBuffer.append('+');
                    strBuffer.append(numBuffer);
                    strBuffer.append('%');
                } else {
                    strBuffer.setLength(0);
                    strBuffer.append(numBuffer);
                    strBuffer.append('%');
                }
            }

        }

        // Dual-scale mode keeps the value text and adds a second line with the percent change at
        // dupDecimal places; the reference label gets no second line, since its change is zero.
        if (dupScale) {
            // 参考值不显示百分比
            if (value != referenceValue) {
                NumberFormatUtil.formatNumber(v, dupDecimal, true, numBuffer);
                strBuffer.append('\n');
                // The top label gets '+'; the bottom label gets '-' only when the formatted
                // percentage does not already start with one.
                if (index == 0) {
                    // 第一个
                    strBuffer.append('+');
                } else if (index == maxIndex - 1 && numBuffer.length() > 0
                        && numBuffer.charAt(0) != '-') {
                    // 最后一个
                    strBuffer.append('-');
                }
                strBuffer.append(numBuffer);
                strBuffer.append('%');
            }
        } else {
            // Plain labels are divided by div when it is neither 0 nor 1: text 2500 with div 100
            // becomes 25, formatted at decimal places.
            if (!isOnlyShowPercentage) {
                if (div != 1 && div != 0) {
                    // parseDouble reads the whole buffer, including any unit appended above, so
                    // the text must parse as a number or NumberFormatException is thrown.
                    double d = (double) Double.valueOf(
                            Double.parseDouble(strBuffer.toString())) / div;
                    NumberFormatUtil.formatNumber(Double.valueOf(d), decimal, true, numBuffer);
                    strBuffer.setLength(0);
                    strBuffer.append(numBuffer.toString());
                }
            }
        }

        return strBuffer.toString();
    }

    public float getCenterTextOff() {
        return centerTextOff;
    }

    public int getDecimal() {
        return decimal;
    }

    public int getDiv() {
        return div;
    }

    /**
     * Only negative indices return null; an index at or past getGraphCount() reaches List.get and
     * throws.
     */
    public Drawable getDrawableItem(int index) {
        if (index >= 0)
            return graphList.get(index);
        return null;
    }

    public int getGraphCount() {
        return graphList != null ? graphList.size() : 0;
    }

    /**
     * Bounded by count rather than by the list's size.
     */
    public ScaleItem getItem(int index) {
        if (index < 0 || index >= count) {
            return null;
        }
        return itemList.get(index);
    }

    public int getItemCount() {
        return count;
    }

    public CurveLineParser.EQCurveLineDesc getLineDesc() {
        return desc;
    }

    public int getScaleCount() {
        return scaleCount;
    }

    /**
     * getText and getTextColor fall back to null and 0 for an index outside 0..count-1 instead of
     * throwing.
     */
    public String getText(int index) {
        ScaleItem item = getItem(index);
        return item != null ? item.getText() : null;
    }

    public int getTextColor(int index) {
        ScaleItem item = getItem(index);
        return item != null ? item.getColor() : 0;
    }

    public boolean hasSubScale() {
        return hasSubScale;
    }

    /**
     * Keeps a list that is already filled; otherwise rebuilds it as the single bid-start label in
     * the theme's gray.
     */
    public void initBidScale() {
        if (itemList.size() == count && count > 0) {
            return;
        }
        clear();
        int color = ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.gray_999999);
        addItem(BID_START_TIME, color);
    }

    /**
     * 根据分时的数据，更新model数据
     *
     * @param obj 分时数据，为空不更新
     */
    public void initFenshiTimeScale(CurveObj obj) {
        if (obj == null) {
            return;
        }
        // A time scale is built once and kept until clear empties the list or count falls out of
        // step with it.
        if (isItemListAvalible()) {
            return;
        }

        clear();
        int color = 0;
        centerTextOff = DEFAULT_CENTER_OFF;
        color = ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.curve_scale_default);
        // White means no color was set: a single scale color other than white replaces the theme
        // default, the same rule updateScaleColor follows.
        if (settedColor != Color.WHITE && isSingleColor) {
            color = settedColor;
        }
        // The ext data is read as an int[] of minute values, which getTime turns into HH:MM labels
        // from the last entry back to the first; any length other than 8, 6, 4 or 2, or data of
        // another type, leaves the list empty.
        Object object = obj.getExtData(32770);
        if (object instanceof int[]) {
            int[] day = (int[]) object;
            StringBuffer buffer = new StringBuffer(5);
            switch (day.length) {
                case 8:
                    // 只显示两个刻度
                    scaleCount = 2;
                    // Eight entries give two labels, the last time and then the first.
                    addItem(getTime(day[7], buffer), color);
                    addItem(getTime(day[0], buffer), color);
                    break;

                case 6:
                    // 显示3(上、中、下)或更多刻度
                    scaleCount = 3;
                    // scaleCount is set to 3 just above, so this case adds day[5], day[3] and
                    // day[0].
                    addItem(getTime(day[5], buffer), color);
                    if (scaleCount > THREE) {
                        int div1 = (scaleCount - THREE) / 2 + 1;
                        int per1 = day[5] - day[4];
                        for (int i = 1; i < div1; i++) {
                            addItem(getTime(day[5] - i * per1 / div1, buffer), color);
                        }
                        addItem(getTime(day[3], buffer), color);
                        int per2 = day[3] - day[2];
                        for (int i = 1; i < div1; i++) {
                            addItem(getTime(day[3] - i * per2 / div1, buffer), color);
                        }
                    } else {
                        addItem(getTime(day[3], buffer), color);
                    }
                    addItem(getTime(day[0], buffer), color);
                    break;

                case 4:
                    // 显示3(上、中、下)或更多刻度
                    scaleCount = 3;
                    // Likewise three labels: day[3], day[1] and day[0].
                    addItem(getTime(day[3], buffer), color);
                    if (scaleCount > THREE) {
                        int div1 = (scaleCount - THREE) / 2 + 1;
                        int per1 = day[3] - day[2];
                        for (int i = 1; i < div1; i++) {
                            addItem(getTime(day[3] - i * per1 / div1, buffer), color);
                        }
                        addItem(getTime(day[1], buffer), color);
                        int per2 = day[1] - day[0];
                        for (int i = 1; i < div1; i++) {
                            addItem(getTime(day[1] - i * per2 / div1, buffer), color);
                        }
                    } else {
                        addItem(getTime(day[1], buffer), color);
                    }

                    addItem(getTime(day[0], buffer), color);
                    break;

                case 2:
                    int totalMinutes = day[1] - day[0];
                    // Spans of up to 600 minutes force two labels; longer spans keep the
                    // scaleCount already set. The assignment persists and also affects later
                    // generate calls.
                    if (totalMinutes <= MINTIME) {
                        // 不超过十个小时
                        scaleCount = 2;
                    }

                    addItem(getTime(day[1], buffer), color);

                    int div = scaleCount - 1;
                    for (int i = 1; i < div; i++) {
                        // Labels are evenly spaced from the end back toward the start, computed in
                        // integer math as (i * totalMinutes) / div: day {0, 720} with scaleCount 5
                        // gives 12:00, 09:00, 06:00, 03:00 and 00:00, while day {570, 900} gives
                        // 15:00 and 09:30. A scaleCount of 1 or less gives no intermediate labels.
                        addItem(getTime(day[1] - i * totalMinutes / div, buffer), color);
                    }

                    addItem(getTime(day[0], buffer), color);
                    break;
            }
        }

    }

    /**
     * 根据分时的数据，更新model数据
     *
     * @param obj
     *            分时数据
     * @param modelData
     *            数据操作层数据
     */
    public void initFiveDayFenshiTimeScale(CurveObj obj, final CurveDataGraphModel modelData) {
        // Item 1 holds the time values. The window start..end-1 from modelData only gates the
        // build here; a window outside the array is logged and the previous labels are kept.
        if (obj == null || modelData == null) {
            return;
        }

        CurveObj.ItemData data = obj.getItem(1);
        double[] time = null;
        if (data != null) {
            time = data.getValues();
        }
        if (time == null) {
            return;
        }

        int start = modelData.getStart();
        int end = modelData.getEnd();
        if (start < 0 || end - 1 < 0 || start >= time.length || end - 1 >= time.length) {
            Logger2.logInfo("CurveTimeScale updateModelData start=" + start + ", end=" + end + ", time.length=" + time.length);
            return;
        }
        // clear runs only after every check has passed, so bad input never empties the current
        // scale.
        setDecimal(0);
        clear();
        // Points per day default to 5 unless the base file supplies them. The loop reads indices
        // 4p, 3p, 2p, p and 0 (20, 15, 10, 5 and 0 for p = 5), so up to five labels are added from
        // the highest index down, and indices past the array end are skipped.
        int oneDayPoint = 5;
        if (obj.getBaseFile() != null) {
            oneDayPoint = obj.getBaseFile().getFDFenshiOneDayPoint();
        }
        int oneDayPointNum = 4 * oneDayPoint;
        for (int i = oneDayPointNum; i >= 0; i = i - oneDayPoint) {
            if (time.length > i) {
                String timeStr = DateUtil.format(time[i]);
                if (timeStr != null) {
                    // Keeps only the text before the first space when that part is nonempty; a
                    // null format result is still added as a null label.
                    String[] times = timeStr.split(" ");
                    if (isNowDateSplitsAvalible(times))
                        timeStr = times[0];
                }
                addItem(timeStr, referenceColor);
            }
        }
    }

    public void initKCBPanhouScale(CurveObj obj) {
        if (obj == null) {
            return;
        }
        // Keeps a list that is already filled. Past this guard clear runs before the data checks,
        // so a missing item 1 or fewer than two strings leaves the scale empty.
        if (itemList.size() == count && count > 0) {
            return;
        }

        clear();
        CurveObj.ItemData data = obj.getItem(1);
        if (data == null) {
            return;
        }
        Object objData = data.getExtData();
        if (objData instanceof String[]) {
            String[] times = (String[]) objData;
            if (times.length < 2) {
                return;
            }
            int color = ThemeManager.getColor(HexinApplication.getHxApplication(),
                    R.color.gray_999999);
            // The second string is added first, then the first.
            addItem(times[1], color);
            addItem(times[0], color);
        }
    }

    public void initKlineTimeScale(CurveObj obj, final CurveDataGraphModel modelData) {
        if (obj == null || modelData == null) {
            return;
        }

        CurveObj.ItemData data = obj.getItem(1);
        double[] time = null;
        if (data != null) {
            time = data.getValues();
        }
        if (time == null) {
            return;
        }

        int start = modelData.getStart();
        int end = modelData.getEnd();
        // Same window check as the five-day scale; a failing window keeps the previous labels.
        if (start < 0 || end - 1 < 0 || start >= time.length || end - 1 >= time.length) {
            Logger2.logInfo("CurveTimeScale updateModelData start=" + start + ", end=" + end + ", time.length=" + time.length);
            return;
        }
        setDecimal(0);
        clear();
        // Two labels in referenceColor: the time at the window's last point, then the time at its
        // first.
        addItem(DateUtil.format(time[end - 1]), referenceColor);
        addItem(DateUtil.format(time[start]), referenceColor);
    }

    private boolean isNowDateSplitsAvalible(String[] times) {
        // True only when the split produced a nonempty first part.
        return (times == null || times.length <= 0 || TextUtils.isEmpty(times[0])) ? false : true;
    }

    public boolean isDupScale() {
        return dupScale;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isOnlyShowPercentage() {
        return isOnlyShowPercentage;
    }

    public boolean isSingleColor() {
        return isSingleColor;
    }

    public void setColor(int upColor, int downColor, int refColor) {
        this.upColor = upColor;
        this.downColor = downColor;
        this.referenceColor = refColor;
    }

    public void setDecimal(int value) {
        this.decimal = value;
    }

    public void setDiv(int div) {
        this.div = div;
    }

    public void setDownColor(int c) {
        downColor = c;
    }

    public void setDupDecimal(int value) {
        dupDecimal = value;
    }

    public void setDupScale(boolean value) {
        this.dupScale = value;
    }

    public void setLineDesc(CurveLineParser.EQCurveLineDesc desc) {
        this.desc = desc;
    }

    public void setNeedCalculate(boolean needCalculate) {
        this.needCalculate = needCalculate;
    }

    public void setOnlyShowPercentage(boolean onlyShowPercentage) {
        this.isOnlyShowPercentage = onlyShowPercentage;
    }

    public void setReferenceColor(int c) {
        this.referenceColor = c;
    }

    public void setScaleColor(int color) {
        // Ignored unless the scale is single-colored. Items already built keep their old colors,
        // since each stores its color when it is added.
        if (isSingleColor) {
            settedColor = color;
            updateScaleColor();
        }
    }

    public void setScaleCount(int scaleCount) {
        this.scaleCount = scaleCount;
    }

    public void setShowRiseRange(boolean isShowRiseRange) {
        this.isShowRiseRange = isShowRiseRange;
    }

    public void setSingleColor(boolean isSingleColor) {
        this.isSingleColor = isSingleColor;
    }

    public void setSubScale(boolean value) {
        this.hasSubScale = value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUpColor(int c) {
        this.upColor = c;
    }

    public void setinit(boolean init) {
        this.isInit = init;
    }

    public void updateScaleColor() {
        // In single-color mode up, down and reference all get settedColor, or the theme default
        // while it is still white; otherwise up and down get the rise and fall theme colors and
        // the reference gets the default. These locals shadow the fields, which setColor then
        // writes.
        int upColor, downColor, referenceColor;
        if (isSingleColor) {
            int color = settedColor;
            if (color == Color.WHITE) {
                color = ThemeManager.getColor(
                        HexinApplication.getHxApplication(), R.color.curve_scale_default);
            }
            upColor = color;
            downColor = color;
            referenceColor = color;
        } else {
            upColor = ThemeManager.getColor(HexinApplication.getHxApplication(),
                    com.evtanix.lib.hxui.R.color.hxui_common_color_rise);
            downColor = ThemeManager.getColor(HexinApplication.getHxApplication(),
                    com.evtanix.lib.hxui.R.color.hxui_common_color_fall);
            referenceColor = ThemeManager.getColor(HexinApplication.getHxApplication(),
                    R.color.curve_scale_default);
        }
        setColor(upColor, downColor, referenceColor);
    }

    /**
     * Turns a minute count into zero-padded HH:MM: 570 gives 09:30 and 1500 wraps to 01:00. A
     * negative count is first moved into a single day, so -30 becomes 1410 (23:30) and -1440
     * becomes 1440, shown as 00:00. The caller's buffer is cleared and reused, and the returned
     * String is a separate copy.
     */
    private String getTime(int min, StringBuffer buffer) {
        if (min < 0) {
            min = min % ONEDAYMINUTE + ONEDAYMINUTE;
        }
        buffer.setLength(0);
        int hourNum = min / HOUR_MIN_TRANS;
        if (hourNum >= DAY_HOUR_TRANS) {
            hourNum = hourNum % DAY_HOUR_TRANS;
        }
        if (hourNum <= 0 && min < 0) {
            hourNum = DAY_HOUR_TRANS + hourNum;
            if (min % HOUR_MIN_TRANS != 0) {
                hourNum -= 1;
            }
        }

        if (hourNum < HOUR_TEN) {
            buffer.append('0');
        }
        buffer.append(hourNum);
        buffer.append(':');
        int minNum = min % HOUR_MIN_TRANS;
        if (minNum < 0) {
            minNum += HOUR_MIN_TRANS;
        }
        if (minNum < HOUR_TEN) {
            buffer.append('0');
        }
        buffer.append(minNum);
        return buffer.toString();
    }

    private boolean isItemListAvalible() {
        // The same filled-list test that initBidScale and initKCBPanhouScale write inline.
        return itemList.size() == count && count > 0;
    }

    /**
     * Returns the first pair's span as a share of both pairs' spans: day {570, 690, 780, 900}
     * gives 120 / 240 = 0.5. Null data, fewer than four entries or a span that is not positive
     * fall back to DEFAULT_CENTER_OFF.
     */
    private float calculateCenterTextOff(int[] day) {
        if (day == null || day.length < 4) {
            return DEFAULT_CENTER_OFF;
        }
        int topMin = day[1] - day[0];
        int downmin = day[3] - day[2];
        if (topMin <= 0 || downmin <= 0) {
            return DEFAULT_CENTER_OFF;
        } else {
            return (float) (topMin * 1.0 / (topMin + downmin));
        }
    }
}
