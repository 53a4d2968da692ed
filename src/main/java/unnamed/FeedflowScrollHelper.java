/*
 * Models fling deceleration so that a scroll distance and an elapsed time can be turned into a
 * signed velocity, and measures how far a NestedScrollView can scroll. The static block fills
 * SPLINE_POSITION once, when the class loads. getSplineVelocity then combines that table with
 * getSplineFlingDistance and getSplineFlingDuration, and both of those go through
 * getSplineDeceleration. The static fields read ViewConfiguration and the application's display
 * metrics during class initialization, so the application object must already exist when the class
 * is first touched.
 */
package unnamed;

import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

import com.evtanix.plat.android.HexinApplication;

public class FeedflowScrollHelper {
    public static final String TAG = "FeedflowNestedScrollHelper";

    /**
     * 滑动监听接口定义
     */
    public interface ScrollListener {

        void onScrolled(int velocityY);
    }

    public static final float INFLEXION = 0.35f;

    public static final float START_TENSION = 0.5f;
    public static final float END_TENSION = 1.0f;
    public static final float P1 = START_TENSION * INFLEXION;
    public static final float P2 = 1.0f - END_TENSION * (1.0f - INFLEXION);
    public static final int NUM_ENTRIES = 100;

    /**
     * About 2.358. The distance formula therefore uses an exponent factor DECELERATION_RATE /
     * (DECELERATION_RATE - 1) of about 1.74, and the duration formula divides by about 1.358.
     */
    public static final float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

    public static float scrollFriction = ViewConfiguration.getScrollFriction();
    public static float physicalCoefficient = getPhysicalCoefficient();
    public static final float[] SPLINE_POSITION = new float[NUM_ENTRIES + 1];

    static {
        float x_min = 0.0f;
        float y_min = 0.0f;

        // Samples alpha = 0.00 to 0.99 in steps of 0.01. x_min is never reset between samples,
        // which still works because alpha only grows, so each solution lies at or after the
        // previous one.
        for (int i = 0; i < NUM_ENTRIES; i++) {
            float alpha = (float) i / NUM_ENTRIES;

            float x_max = 1.0f;
            float x, tx, coef;

            // bisect for x
            while (true) {
                // Bisection on the cubic Bezier time curve built from P1 and P2. It stops once tx
                // is within 1e-5 of alpha.
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * P1 + x * P2) + x * x * x;

                if (Math.abs(tx - alpha) < 1E-5)
                    break;
                if (tx > alpha)
                    x_max = x;
                else
                    x_min = x;
            }
            // Stores the curve's position at the parameter x found for time alpha. This makes the
            // table a position-over-time curve running from 0 toward 1.
            SPLINE_POSITION[i] = coef * ((1.0f - x) * START_TENSION + x) + x * x * x;

            float y_max = 1.0f;
            float y, dy;
            while (true) {
                y = y_min + (y_max - y_min) / 2.0f;
                coef = 3.0f * y * (1.0f - y);
                dy = coef * ((1.0f - y) * START_TENSION + y) + y * y * y;

                if (Math.abs(dy - alpha) < 1E-5)
                    break;

                if (dy > alpha)
                    y_max = y;
                else
                    y_min = y;
            }
        }
        // Pins the end at 1.0 so that getSplineVelocity can read index + 1 when index is
        // NUM_ENTRIES - 1.
        SPLINE_POSITION[NUM_ENTRIES] = 1.0f;
    }

    public static float getPhysicalCoefficient() {
        // Density times 160 gives dots per inch, which scales the fling formulas to this screen's
        // pixels.
        final float ppi = HexinApplication.getHxApplication().getResources().getDisplayMetrics().density * 160.0f;
        return ppi * 386.0878f * 0.84f;
    }

    public static double getSplineFlingDistance(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        // Distance is scrollFriction * physicalCoefficient * exp(about 1.74 * l), so a faster
        // fling gives a larger l and therefore a farther distance.
        return scrollFriction * physicalCoefficient * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    public static int getSplineFlingDuration(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        // Duration is in milliseconds. A velocity of 0 makes l negative infinity, and exp then
        // gives a duration of 0.
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    public static double getSplineDeceleration(int velocity) {
        // Only the magnitude of the velocity is used; callers restore the sign. At velocity 0 this
        // is log(0), which is negative infinity.
        return Math.log(INFLEXION * Math.abs(velocity) / (scrollFriction * physicalCoefficient));
    }

    /**
     * 计算 scrollView 的可滚动高度
     */
    public static int computeScrollRange(NestedScrollView scrollView) {
        if (scrollView == null) {
            return 0;
        }
        if (scrollView.getChildCount() == 0) {
            Logger2.log(TAG, "hasScrollViewScrolledToBottom()-->getChildCount() == 0");
            return 0;
        }
        int childHeight = scrollView.getChildAt(0).getHeight();
        // Negative when the child is shorter than the view. isScrolledToBottom then reports true
        // at scrollY 0.
        return childHeight - scrollView.getHeight();
    }

    public static boolean isScrolledToBottom(NestedScrollView scrollView) {
        return computeScrollRange(scrollView) <= scrollView.getScrollY();
    }

    public static double getSplineVelocity(double currLocalDistance, long currLocalTime) {
        // A non-positive time or a zero distance returns the distance unchanged, so a zero
        // distance yields 0.0.
        if (currLocalTime <= 0 || currLocalDistance == 0.0) {
            return currLocalDistance;
        }

        // The distance is truncated to int and used as the velocity. A distance of 0.7 becomes 0,
        // which produces a duration of 0 and the 0.0 return below.
        int velocity = (int) currLocalDistance;
        double splineFlingDistance = getSplineFlingDistance(velocity);
        int splineFlingDuration = getSplineFlingDuration(velocity);
        if (splineFlingDuration <= 0) {
            return 0.0;
        }
        float t = (float) currLocalTime / splineFlingDuration;
        // Example: time 150 with a duration of 600 gives t = 0.25 and index 25, so the slope is
        // taken between SPLINE_POSITION[25] and [26] over 0.01.
        int index = (int) (NUM_ENTRIES * t);
        float t_inf = 0.0f;
        float t_sup = 1.0f;
        float vel_inf = 0.0f;
        float vel_sup = 1.0f;
        float distance_coef = 0f;

        // Once the elapsed time reaches the duration, index is at least 100, distance_coef stays 0
        // and the result is 0.
        if (index < NUM_ENTRIES) {
            t_inf = (float) index / NUM_ENTRIES;
            t_sup = (float) (index + 1) / NUM_ENTRIES;
            vel_inf = SPLINE_POSITION[index];
            vel_sup = SPLINE_POSITION[index + 1];
            distance_coef = (vel_sup - vel_inf) / (t_sup - t_inf);
        }

        // The table slope times distance over duration gives units per millisecond. Multiplying by
        // 1000 gives units per second, and signum restores the direction of the input distance.
        return distance_coef * splineFlingDistance / splineFlingDuration * 1000.0 * Math.signum(currLocalDistance);
    }

}
