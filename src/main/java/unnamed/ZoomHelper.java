/*
 * Maps K-line zoom levels 0 to 9 to a per-candle width in dp, converted to pixels with the system
 * display density. The bar, spacing and center-offset helpers are all derived from that width. One
 * selected level is kept in a static field for the whole process.
 */
package unnamed;

import android.content.res.Resources;

/**
 * K 线的缩放级别：每一级对应一根 K 线所占的宽度，级别越大 K 线越宽、一屏显示的根数越少。
 */
public final class ZoomHelper {

    /** 各级别一根 K 线所占的宽度(dp) */
    private static final float[] ITEM_WIDTH_DP = {1.5f, 2f, 3f, 4f, 5f, 6.5f, 8f, 10f, 13f, 16f};
    /** 实体占一根 K 线宽度的比例，余下为相邻两根之间的间隔 */
    private static final float BAR_RATIO = 0.7f;
    /** 从这一级起 K 线画成带实体的柱子，以下只画线 */
    public static final int BOX_ZOOM_LEVEL = 2;
    private static final int DEFAULT_ZOOM_INDEX = 5;

    /**
     * In memory only, starting at level 5 (6.5 dp); it is not persisted.
     */
    private static int sZoomIndex = DEFAULT_ZOOM_INDEX;

    private ZoomHelper() {
    }

    public static int getZoomLevelCount() {
        return ITEM_WIDTH_DP.length;
    }

    public static int getLevelCount() {
        return getZoomLevelCount();
    }

    public static int getDefaultZoomIndex() {
        return DEFAULT_ZOOM_INDEX;
    }

    /** 用户上次选定的缩放级别 */
    public static int getZoomIndex() {
        return sZoomIndex;
    }

    public static void saveZoomIndex(int zoomIndex) {
        // An out-of-range index is ignored, so the earlier level stays.
        if (zoomIndex >= 0 && zoomIndex < ITEM_WIDTH_DP.length) {
            sZoomIndex = zoomIndex;
        }
    }

    /** 一根 K 线所占宽度(px)；级别不存在时为 -1 */
    public static float getItemWidth(int zoomIndex) {
        if (zoomIndex < 0 || zoomIndex >= ITEM_WIDTH_DP.length) {
            return -1;
        }
        // Level 5 on a density-2 screen gives 6.5 × 2 = 13 px.
        return ITEM_WIDTH_DP[zoomIndex] * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * getStepWidth, getZoomStepWidth and getZoomLen all return the same value as getItemWidth.
     */
    public static float getStepWidth(int zoomIndex) {
        return getItemWidth(zoomIndex);
    }

    public static float getZoomStepWidth(int zoomIndex) {
        return getItemWidth(zoomIndex);
    }

    public static float getZoomLen(int zoomIndex) {
        return getItemWidth(zoomIndex);
    }

    /** K 线实体的宽度 */
    public static float getBarWidth(int zoomIndex) {
        // Clamping to 0 turns an invalid level's -1 into a width of 0. For level 5 at density 2
        // this gives 13 × 0.7 = 9.1 px.
        return Math.max(getItemWidth(zoomIndex), 0) * BAR_RATIO;
    }

    /** 相邻两根 K 线实体之间的间隔 */
    public static float getBarSpacing(int zoomIndex) {
        // Continuing the same example, 13 − 9.1 = 3.9 px.
        return Math.max(getItemWidth(zoomIndex), 0) - getBarWidth(zoomIndex);
    }

    /** 一根 K 线的中心相对其起点的偏移 */
    public static float getAxisOffset(int zoomIndex) {
        // Half the item width: 6.5 px for a 13 px item.
        return Math.max(getItemWidth(zoomIndex), 0) / 2f;
    }
}
