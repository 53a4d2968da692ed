/*
 * ScrollView that lets the chart view with id fenshi keep a drag while that chart is long-pressed.
 * onInterceptTouchEvent records on ACTION_DOWN whether the finger landed inside the chart's
 * on-screen bounds. On ACTION_MOVE it declines to intercept if that is so and the chart reports a
 * long press. The flag is cleared on up or cancel. Every other case falls through to normal
 * ScrollView interception.
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.plat.android.R;

public class GznhgDetailScrollView extends ScrollView {

    /**
     * Found by id after inflation. It stays null if the layout has no fenshi view, and
     * isPointInTheView() then returns false.
     */
    public CurveSurfaceView mCurveSurfaceView;
    /**
     * Set on each ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so a move only counts for
     * the gesture that started on the chart.
     */
    public boolean isPointInCurveSurfaceView;

    public GznhgDetailScrollView(Context context) {
        super(context);
    }

    public GznhgDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GznhgDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isCurveSurfaceViewInLongPress() {
        return mCurveSurfaceView != null && mCurveSurfaceView.isInLongPressState();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mCurveSurfaceView = (CurveSurfaceView) findViewById(R.id.fenshi);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Raw coordinates are screen coordinates, which matches the getLocationOnScreen() values
        // used in isPointInTheView().
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //判断手指按下时是否落在分时View内部
                isPointInCurveSurfaceView = isPointInTheView(mCurveSurfaceView, eventX, eventY, false);
                break;
            case MotionEvent.ACTION_MOVE: {

                if (isPointInCurveSurfaceView) {
                    //判断CurveSurfaceView当前是否处于可滑动状态即是否处于长按状态
                    if (isCurveSurfaceViewInLongPress()) {
                        //当处于长按状态时告诉父容器不要拦截事件
                        return false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                isPointInCurveSurfaceView = false;
                break;
            case MotionEvent.ACTION_UP:
                isPointInCurveSurfaceView = false;
                break;
            default:
                break;
        }
        // Touches that start outside the chart, or moves without a long press, let the ScrollView
        // decide whether to scroll.
        return super.onInterceptTouchEvent(event);

    }

    /**
     * Tests whether a screen point lies in the view's on-screen rectangle, edges included. For
     * example, with the view at left 0, top 300, width 1080 and height 600, the point (500, 900)
     * is inside because bottom = 900. A null view gives false.
     */
    public boolean isPointInTheView(View view, int eventX, int eventY, boolean checkParent) {
        if (view != null) {

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int width = view.getWidth();
            int height = view.getHeight();

            // When the view has not been measured (zero width or height) and checkParent is true,
            // the size of page_gg_center_right is used instead. The caller here passes false.
            if ((width == 0 || height == 0) && checkParent) {
                View ggCenterRightView = findViewById(R.id.page_gg_center_right);
                if (ggCenterRightView != null) {
                    width = ggCenterRightView.getWidth();
                    height = ggCenterRightView.getHeight();
                }
            }

            int right = left + width;
            int bottom = top + height;

            if (eventX >= left && eventX <= right && eventY >= top && eventY <= bottom) {
                return true;
            }
        }
        return false;
    }

}
