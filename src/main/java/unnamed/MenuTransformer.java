/*
 * Strategy consulted by a sliding menu. It computes left, right and secondary offsets from the
 * behind view, draws the shadow, overlay and the area behind, and decides which scroll directions,
 * touch modes and scroll gestures are allowed.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.CustomViewBehind;

public interface MenuTransformer {
    /**
     * positionOffset arrives as an int while the scale is a float, so implementations work in
     * pixels.
     */
    abstract void onPageScrolled(int position, int positionOffset, CustomViewBehind customViewBehind, float mScrollScale);

    abstract void drawShadow(Canvas canvas, Drawable shadow, int width);

    void drawOverlay(View mViewBehind, Canvas canvas, float percentOpen);

    void drawBehind(Canvas canvas, final int width, CustomViewBehind customViewBehind, View mViewBehind);

    int getLeftOffset(CustomViewBehind customViewBehind, View mViewBehind);

    boolean supportsDirection(int direction);

    abstract boolean isTouchModeAllowed(int mode);

    /**
     * The three scroll checks share one signature of view, left menu width and left edge, so
     * implementations decide from the same geometry.
     */
    boolean canScroll(View view, int leftMenuWidth, int leftEdge);

    boolean canScrollBehind(View view, int leftMenuWidth, int leftEdge);

    boolean canScrollTouch(View view, int leftMenuWidth, int leftEdge);

    int getRightOffset(CustomViewBehind customViewBehind, View mViewBehind);

    int getSecondaryOffset(CustomViewBehind customViewBehind, View mViewBehind);
}
