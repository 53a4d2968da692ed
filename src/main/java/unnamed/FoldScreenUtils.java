/*
 * Decides whether the device is a foldable and whether it is currently unfolded. It matches
 * Build.MODEL against two model-to-ratio tables, then compares the screen's real aspect ratio with
 * that model's threshold. Results are cached in static Boolean fields: isFoldDevice caches the
 * model check, and isExpanded caches the expansion check until refreshExpandState recomputes it.
 * detectExpandState calls isFoldDevice first, then getAspectRatio. getAspectRatio returns -1 in
 * split screen or when a needed dimension is zero, and detectExpandState treats -1 as not
 * expanded.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Build;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 折叠屏幕辅助工具
 */
public class FoldScreenUtils {

    /**
     * Thresholds are compared with getAspectRatio's result: a ratio at or above the threshold
     * counts as expanded, e.g. 0.9 ≥ 0.88 but 0.5 is not.
     */
    public static final float FOLD_RATIO = 0.88f;//折叠屏幕宽高比标准值
    public static final float EXTRA_FOLD_RATIO = 0.71f;//折叠屏幕宽高比标准值(其余机型)

    public static final String BRAND_HUAWEI = "HUAWEI";


    /**
     * 华为型号以及宽高比
     */
    public static final Map<String, Float> foldRatios = new HashMap<>(5);

    static {
        foldRatios.put("ANL-AN00", FOLD_RATIO);
        foldRatios.put("RLI-AN00", FOLD_RATIO);
        foldRatios.put("RLI-N29", FOLD_RATIO);
        foldRatios.put("TAH-AN00", FOLD_RATIO);
        foldRatios.put("TAH-N29", FOLD_RATIO);
        foldRatios.put("TAH-AN00m", FOLD_RATIO);
        foldRatios.put("RHA-AN00m", FOLD_RATIO);
    }

    /**
     * 型号以及宽高比(其余机型)
     */
    public static final Map<String, Float> extraFoldRatios = new HashMap<>(1);

    static {
        extraFoldRatios.put("SM-F9000", EXTRA_FOLD_RATIO);
    }

    /**
     * Lazily computed caches in which null means not yet computed.
     */
    public static Boolean supportFoldCache, expandState, expandedCache;


    /**
     * 判断当前是否展开状态
     *
     * @return true 展开状态
     */
    public static boolean isExpanded() {
        // The first call computes and stores the state, and later calls return that stored value
        // even after the screen changes, until refreshExpandState is called.
        if (expandState == null) {
            expandState = detectExpandState();
        }
        return expandState;
    }

    /**
     * Recomputes unconditionally so isExpanded reflects the current screen shape; call it after a
     * configuration change.
     */
    public static void refreshExpandState() {
        expandState = detectExpandState();
    }

    /**
     * 当前设备是否是折叠屏设备
     *
     * @return true 是
     */
    public static boolean isFoldDevice() {
        // The model does not change while the process runs, so once cached the result is never
        // recomputed.
        if (supportFoldCache == null) {
            supportFoldCache = detectFoldDevice();
        }
        return supportFoldCache;
    }

    /**
     * 当前设备型号是否是折叠组
     */
    public static boolean isFoldModel() {
        // Differs from detectFoldDevice only in ignoring extraFoldRatios, so it is true only for
        // models listed in foldRatios.
        String model = Build.MODEL;
        if (model == null) {
            return false;
        }
        AppLogger.debug("AM_SCREEN", "ScreenFoldConfigure_isSupportFoldDevices(): device model is -> " + model + ", Build.MANUFACTURER = " + Build.MANUFACTURER);

        Set<String> keys = foldRatios.keySet();
        for (String mModel : keys) {
            // Matching ignores case and surrounding spaces in Build.MODEL, e.g. " tah-an00 "
            // matches "TAH-AN00".
            if (mModel.equalsIgnoreCase(model.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean detectFoldDevice() {
        String model = Build.MODEL;
        if (model == null) {
            return false;
        }
        //其余折叠设备的过滤(根据型号)
        AppLogger.debug("AM_SCREEN", "ScreenFoldConfigure_isSupportFoldDevices(): device model is -> " + model + ", Build.MANUFACTURER = " + Build.MANUFACTURER);
        Set<String> keys = foldRatios.keySet();
        for (String mModel : keys) {
            if (mModel.equalsIgnoreCase(model.trim())) {
                return true;
            }
        }
        // Falls back to the extra table so that models listed there also count as foldable.
        Set<String> extraKeys = extraFoldRatios.keySet();
        for (String mModel : extraKeys) {
            if (mModel.equalsIgnoreCase(model.trim())) {
                return true;
            }
        }


        return false;
    }

    public static boolean detectExpandState() {
        String model = Build.MODEL;
        AppLogger.debug("AM_SCREEN", "ScreenFoldConfigure_detectExpandState(): device model is -> " + model);
        if (model == null) {
            AppLogger.error("AM_SCREEN", "ScreenFoldConfigure_detectExpandState(): return cause device model is null.");
            return false;
        }
        // A device that is not foldable is never reported as expanded; this call also fills
        // supportFoldCache.
        boolean isFoldDevice = isFoldDevice();
        if (!isFoldDevice) {
            AppLogger.error("AM_SCREEN", "ScreenFoldConfigure_detectExpandState(): return cause is not fold device.");
            return false;
        }
        float aspectRatio = getAspectRatio();
        AppLogger.debug("AM_SCREEN", "ScreenFoldConfigure_detectExpandState(): device aspectRatio is -> " + aspectRatio);
        // -1 signals split screen or a zero dimension, and is treated as folded.
        if (aspectRatio == -1) {
            return false;
        }
        //其余折叠设备的过滤(根据型号)
        Set<String> keys = foldRatios.keySet();
        for (String mModel : keys) {
            Float mRatio = foldRatios.get(mModel);
            // Only the entry for this model applies, e.g. model TAH-AN00 with ratio 0.92 is
            // expanded, with 0.6 it is not.
            if (mModel.equalsIgnoreCase(model.trim()) && mRatio != null && aspectRatio >= mRatio) {
                return true;
            }
        }
        Set<String> extraKeys = extraFoldRatios.keySet();
        for (String mModel : extraKeys) {
            Float mRatio = extraFoldRatios.get(mModel);
            // Models in the extra table use the lower 0.71 threshold, e.g. a ratio of 0.75 counts
            // as expanded there.
            if (mModel.equalsIgnoreCase(model.trim()) && mRatio != null && aspectRatio >= mRatio) {
                return true;
            }
        }

        return false;
    }

    public static float getAspectRatio() {
        int orientation = HexinApplication.getHxApplication().getResources().getConfiguration().orientation;
        int decorSize1 = ScreenUtils.getContentWidth();
        int decorSize2 = ScreenUtils.getContentHeight(true);
        int realSize1 = ScreenUtils.getRealWidth(MiddlewareProxy.getCurrentActivity());
        int realSize2 = ScreenUtils.getRealHeight(MiddlewareProxy.getCurrentActivity());
        AppLogger.debug("AM_SCREEN", "aspectRatio() called: orientation = " + orientation + ", decorSize1 = " + decorSize1 + ", decorSize2 = " + decorSize2 + ", realSize1 = " + realSize1 + ", realSize2 = " + realSize2);

        // If the real size exceeds the content size by more than a third of the content size on
        // either axis, the app is taken to fill only part of the screen, e.g. real width 1800
        // against content width 900 gives 900 > 300, so -1. The test is skipped when either
        // content size is 0 or negative.
        if (decorSize1 > 0 && decorSize2 > 0 &&
                ((realSize1 - decorSize1 > decorSize1 / 3) || realSize2 - decorSize2 > decorSize2 / 3)) {
            AppLogger.warn("AM_SCREEN", "aspectRatio() called: return -1 cause current is split screen");
            return -1;
        }
        float ratio;
        // Real sizes are used, so the ratio describes the whole panel and not the app window.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (realSize2 == 0) {
                AppLogger.warn("AM_SCREEN", "aspectRatio() called: return -1 cause size2 equals 0");
                return -1;
            }
            // In portrait the ratio is width over height, e.g. 2200 by 2480 gives about 0.887,
            // which is above 0.88.
            ratio = (float) realSize1 / realSize2;
        } else {
            if (realSize1 == 0) {
                AppLogger.warn("AM_SCREEN", "aspectRatio() called: return -1 cause size1 equals 0");
                return -1;
            }
            // Otherwise it is height over width, so the same panel rotated to landscape gives the
            // same ratio.
            ratio = (float) realSize2 / realSize1;
        }
        return ratio;
    }

}
