package unnamed;

import android.content.res.Resources;
import android.hardware.SensorManager;
import android.view.ViewConfiguration;

/**
 * 惯性滑动（fling）的计算。
 * <p>
 * 采用与系统 OverScroller 相同的样条减速模型：初速度为 v（像素/秒）的 fling 持续
 * duration(v) = 1000 * (INFLEXION * |v| / (friction * physicalCoeff)) ^ (1 / (DECELERATION_RATE - 1)) 毫秒，
 * friction 为 ViewConfiguration.getScrollFriction()，physicalCoeff 由重力加速度与屏幕密度得出。
 * 已进行 t 毫秒的 fling 剩下的部分，等同于一个持续 duration(v) - t 毫秒的新 fling，
 * 其初速度即为剩余速度：|v'| = friction * physicalCoeff / INFLEXION * ((duration(v) - t) / 1000) ^ (DECELERATION_RATE - 1)。
 */
public final class FlingUtils {

    private static final float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
    private static final float INFLEXION = 0.35f;

    private FlingUtils() {
    }

    /**
     * @param velocity   fling 开始时的速度（像素/秒），符号表示方向
     * @param usedMillis fling 已经进行的毫秒数
     * @return 剩余速度，方向与 velocity 相同；fling 已结束时为 0
     */
    public static float remainingVelocity(float velocity, long usedMillis) {
        if (velocity == 0) {
            return 0;
        }
        if (usedMillis <= 0) {
            return velocity;
        }
        double coeff = ViewConfiguration.getScrollFriction() * physicalCoeff() / INFLEXION;
        double durationSeconds = Math.pow(Math.abs(velocity) / coeff, 1.0 / (DECELERATION_RATE - 1));
        double remainSeconds = durationSeconds - usedMillis / 1000.0;
        if (remainSeconds <= 0) {
            return 0;
        }
        float remain = (float) (coeff * Math.pow(remainSeconds, DECELERATION_RATE - 1));
        return velocity > 0 ? remain : -remain;
    }

    private static float physicalCoeff() {
        float ppi = Resources.getSystem().getDisplayMetrics().density * 160.0f;
        return SensorManager.GRAVITY_EARTH // g (m/s^2)
                * 39.37f // inch/meter
                * ppi
                * 0.84f; // look and feel tuning
    }
}
