/*
 * Keeps one shared per-candle width in px for all registered listeners. setKlineWidth divides the
 * view width by the candle count and stores the result. Only if the width changed does it notify a
 * snapshot of the listeners outside the lock and redraw the surface. getKlineWidth returns that
 * width once it is set, and otherwise the ZoomHelper step width; clear resets both the width and
 * the listeners.
 */
package unnamed;

import com.evtanix.android.component.curve.view.CurveSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预测选择页的K线宽度：按要显示的根数铺满整个宽度，宽度变化时通知注册的K线单元。
 * 未设置过宽度时按 ZoomHelper 各缩放级别的宽度。
 */
public class KlineWidthHelper {

    /**
     * 宽度变化监听
     */
    public interface WidthChangeListener {
        void onWidthArrayChange();
    }

    private static final List<WidthChangeListener> sListeners = new ArrayList<WidthChangeListener>();

    /** 一根K线所占宽度(px)，0 表示未设置 */
    private static float sKlineWidth;

    private KlineWidthHelper() {
    }

    public static synchronized void register(WidthChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // change.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void unregister(WidthChangeListener listener) {
        sListeners.remove(listener);
    }

    /**
     * 让 count 根K线正好铺满 width，宽度有变化时通知监听者并重绘
     */
    public static void setKlineWidth(int count, int width, CurveSurfaceView surfaceView) {
        if (count <= 0 || width <= 0) {
            return;
        }
        // For example, 60 candles over 1080 px gives 18.0; dividing as float keeps fractions such
        // as 1080/7 ≈ 154.29.
        float klineWidth = width / (float) count;
        List<WidthChangeListener> listeners;
        synchronized (KlineWidthHelper.class) {
            if (klineWidth == sKlineWidth) {
                return;
            }
            sKlineWidth = klineWidth;
            // Copying the list under the lock lets listeners register or unregister from inside
            // onWidthArrayChange without changing the list being looped over.
            listeners = new ArrayList<WidthChangeListener>(sListeners);
        }
        for (WidthChangeListener listener : listeners) {
            listener.onWidthArrayChange();
        }
        if (surfaceView != null) {
            surfaceView.notifyDraw();
        }
    }

    /**
     * 缩放级别 level 下一根K线所占宽度；预测页各级别宽度相同
     */
    public static synchronized float getKlineWidth(int level, int rid) {
        if (sKlineWidth > 0) {
            return sKlineWidth;
        }
        return ZoomHelper.getStepWidth(level);
    }

    public static int getLevelCount() {
        return ZoomHelper.getLevelCount();
    }

    /**
     * 离开页面后清空，下次进入重新计算宽度
     */
    public static synchronized void clear() {
        sKlineWidth = 0;
        sListeners.clear();
    }
}
