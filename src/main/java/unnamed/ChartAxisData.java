/*
 * Scans a list of FloatPair points once, in the constructor, to find the x and y bounds. It pads
 * the y range and derives up to four y-axis label positions, then picks x-axis tick points whose
 * text is taken from entries in the list. The getters flatten entries, labels and ticks into
 * interleaved float arrays, and findNearestIndex or getEntryNear finds the entry closest to an x
 * value. If the list is null, every computed field keeps its default.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChartAxisData {

    public List<FloatPair> entries = new ArrayList<FloatPair>();
    public List<FloatPair> axisLabels;
    public List<FloatPair> extraEntries;
    public float maxX;
    public float minX;
    public float maxY;
    public float minY;

    public static final int MAX_LABEL_COUNT = 6;
    public static final int DEFAULT_LABEL_COUNT = 4;

    public ChartAxisData(List<FloatPair> rawData) {
        this.entries = rawData;
        computeAxis();
    }

    /**
     * BigDecimal(float) keeps the exact binary value before rounding half-up, so 0.125f at scale 2
     * gives 0.13.
     */
    private float roundTo(float src, int scale){
        return new BigDecimal(src).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private void computeAxis() {
        if(null == entries) return;

        float rangeMinX = Float.MAX_VALUE;
        float rangeAmpX = -Float.MAX_VALUE;
        float rangeMinY = Float.MAX_VALUE;
        float rangeAmpY = -Float.MAX_VALUE;

        for (FloatPair pair : entries) {
            rangeAmpY = Math.max(rangeAmpY, pair.second);
            rangeAmpX = Math.max(rangeAmpX, pair.first);
            if (rangeMinX > pair.first) rangeMinX = pair.first;
            if (rangeMinY > pair.second) rangeMinY = pair.second;
        }

        minX = rangeMinX;

        // smallest y unit: 1.0 scaled down three times by 0.1
        float minYValue = 1.0f;
        // Leaves roughly 0.001, the floor for the y label spacing when all y values are equal.
        for(int i = 0; i < 3; i++){
            minYValue = (float) (minYValue * 0.1);
        }

        // interval of each coordinate axis y unit
        float yLabelScale = Math.max(minYValue, (rangeAmpY - rangeMinY) / DEFAULT_LABEL_COUNT);
        // Half the spacing pads each end: y from 2 to 10 gives spacing 2, then 1, so maxY is 11
        // and minY is 1; newYScale is 2.5 and the labels are 3.5, 6, 8.5 and 11.
        yLabelScale /= 2.0f;

        maxY = roundTo(rangeAmpY + yLabelScale, 3);
        minY = roundTo(rangeMinY - yLabelScale, 3);

        float newYScale = Math.max(minYValue, (maxY - minY) / DEFAULT_LABEL_COUNT);

        axisLabels = new ArrayList<FloatPair>();

        for (int i = 0; i < DEFAULT_LABEL_COUNT; i++) {
            float label = roundTo(minY + newYScale * (i + 1), 3);
            if (label > maxY) break;
            axisLabels.add(new FloatPair(rangeMinX, label));
        }

        // The cast truncates, so an x range below 1 becomes 0 and returns below, leaving maxX at 0
        // and extraEntries null.
        int xRange = (int)(rangeAmpX - rangeMinX);
        int baseScale = xRange / MAX_LABEL_COUNT; // base unit of x axis

        if (0 == xRange) return;

        int labelCount = MAX_LABEL_COUNT;

        int xScale = Math.max(1, baseScale); // general label interval
        int mod = xRange % MAX_LABEL_COUNT;
        // For xRange 20, base 3 and mod 2 keep xScale at 3; for 23, mod 5 is at least 3, so xScale
        // becomes 4; for 4, base 0 gives xScale 1 and labelCount 4.
        if (1 != xScale && mod >= xScale) {
            xScale += 1;
        }

        if (1 == xScale) {
            labelCount = xRange; // xScale为1时，实际的X轴坐标个数
        }

        maxX = rangeAmpX;
        extraEntries = new ArrayList<FloatPair>();

        int index;
        for (int i = 0; i < labelCount; i++) {
            index = i + 1;
            float blockIdx = rangeMinX + index * xScale;

            // if has group label
            if (i == 0 && 1 != xScale && mod >= Math.max(1, baseScale)) {
                extraEntries.add(new FloatPair(maxX, minY, entries.get(entries.size() - 1).getFirstText(), null));
            }

            if (blockIdx > maxX) break;

            // Tick text comes from list position (i+1)*xScale, not from an entry whose x matches
            // blockIdx.
            int entryIdx = i * xScale + xScale;
            if (entryIdx >= entries.size()) break;

            // With six ticks, the sixth is pinned to maxX using the last entry's text.
            if (labelCount == MAX_LABEL_COUNT && i == 5) {
                extraEntries.add(new FloatPair(maxX, minY, entries.get(entries.size() - 1).getFirstText(), null));
            } else {
                extraEntries.add(new FloatPair(blockIdx, minY,
                        entries.get(entryIdx).getFirstText(), null));
            }
        }
    }

    /**
     * Binary search that moves right while the next entry is no farther from src, which relies on
     * distance to src falling and then rising along the list; it returns -1 for an empty list.
     */
    public int findNearestIndex(float src) {
        if(entries == null || entries.isEmpty()) return -1;

        int start = 0, end = entries.size() - 1;
        int cursor;
        while (start < end) {
            cursor = (start + end) / 2;
            float delta = Math.abs(entries.get(cursor).first - src);
            float deltaNext = Math.abs(entries.get(cursor + 1).first - src);
            if (deltaNext <= delta) {
                start = cursor + 1;
            }
            else {
                end = cursor;
            }
        }
        return end;
    }

    public float[] getLabelPoints(){
        if(null == axisLabels || axisLabels.size() == 0) return null;

        float[] dst = new float[axisLabels.size() * 2];
        // The loop index advances twice per pass, so each label's y lands in an odd slot and the
        // even slots stay 0.
        for(int i=0; i<dst.length - 1; i++){
            int pos = i / 2;
            dst[++i] = axisLabels.get(pos).second;
        }

        return dst;
    }

    public List<FloatPair> getEntries(){
        return entries;
    }

    public float[] getEntryPoints(){
        if(null == entries || entries.size() == 0) return null;

        float[] dst = new float[entries.size() * 2];
        for(int i=0; i<dst.length - 1; i++){
            int pos = i / 2;
            dst[i++] = entries.get(pos).first;
            dst[i] = entries.get(pos).second;
        }

        return dst;
    }

    public float[] getExtraPoints(){
        if(null == extraEntries || extraEntries.size() == 0) return null;

        float[] dst = new float[extraEntries.size() * 2];
        // Only each tick's x is written, into the even slots; the odd slots stay 0.
        for(int i=0; i<dst.length; i += 2){
            int pos = i / 2;
            dst[i] = extraEntries.get(pos).first;
        }

        return dst;
    }

    public FloatPair getEntry(int pos) {
        return entries.get(pos);
    }

    public FloatPair getEntryNear(float x) {
        int pos = findNearestIndex(x);
        if (pos > -1) {
            return entries.get(pos);
        }
        return null;
    }
}
