/*
 * Small 2D helpers on PointF for angle conversion, quadrant lookup, distance and pairs of offset
 * points.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class GeometryUtils {
    public static final double TWO_PI = Math.PI * 2;

    public static double radiansToDegrees(double angle) {
        // Converts radians to degrees as a fraction of a full turn; for example, π gives 0.5 × 360
        // = 180.
        return (angle / TWO_PI) * 360;
    }

    public static double adjustAngle(double angle, int quadrant) {
        // A negative angle is first raised by π/2, and then (quadrant − 1) quarter turns are
        // added. For example, −π/6 in quadrant 3 gives π/3 + π = 4π/3.
        if (angle < 0) {
            angle += Math.PI / 2;
        }
        angle += (quadrant - 1) * (Math.PI / 2);
        return angle;
    }

    public static int quadrantOf(PointF from, PointF to) {
        if (from.x > to.x && from.y > to.y)
            return 4;
        if (from.x < to.x && from.y > to.y)
            return 3;
        if (from.x < to.x && from.y < to.y)
            return 2;
        if (from.x > to.x && from.y < to.y)
            return 1;
        // Two points that share an x or a y value fail every strict comparison and get −1.
        return -1;
    }

    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow((p1.x - p2.x), 2)
                + Math.pow((p1.y - p2.y), 2));
    }

    public static void addOffsetPoints(PointF p, float offset, Double angle, List<PointF> result) {
        float ox, oy;

        // angle is read as a slope, and atan turns it into a direction: slope 1 with offset √2
        // gives ox = oy = 1. A null angle means a horizontal offset.
        if (angle != null) {
            ox = (float) (offset * Math.cos((float) Math.atan(angle)));
            oy = (float) (offset * Math.sin((float) Math.atan(angle)));
        } else {
            ox = offset;
            oy = 0;
        }

        result.add(new PointF(p.x + ox, p.y + oy));
        result.add(new PointF(p.x - ox, p.y - oy));
    }

}
