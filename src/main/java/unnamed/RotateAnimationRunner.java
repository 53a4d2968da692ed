/*
 * Runnable that plays a 3D rotation on a view, using start and end angles from an
 * AnimationCallback. The constructor adopts the view itself as the callback when it implements
 * AnimationCallback. run then asks the callback to prepare, reads the view's current size for the
 * pivot and starts a 500 ms decelerating rotation that keeps its end state.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.evtanix.android.view.Rotate3dAnimation;

public class RotateAnimationRunner implements Runnable {
    
    /**
     * 执行旋转的view
     */
    public final View view;
    
    /**
     * 动画监听
     */
    public AnimationCallback listener;

    /**
     * 构建旋转动画实例
     */
    public RotateAnimationRunner(View view) {
        this.view = view;
        // A view that implements the callback needs no separate setListener call.
        if (this.view instanceof AnimationCallback) {
            setListener((AnimationCallback) this.view);
        }
    }
    
    public void setListener(AnimationCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Without a callback there are no angles, so nothing runs.
        if (listener == null) return;
        // Called before the size and angles are read, so it can still change them.
        listener.onPrepare();
        // The pivot is the view's center, e.g. a 200 by 100 view turns around 100, 50; a view that
        // has not been laid out yet has size 0.
        float centerX = view.getWidth() / 2.0f;
        float centerY = view.getHeight() / 2.0f;
        int[] angles = listener.getAngles();
        Animation animation = null;
        // Exactly two angles, start then end, are required; null or any other length skips the
        // animation.
        if (null != angles && angles.length == 2) {
            animation = new Rotate3dAnimation(angles[0], angles[1], centerX,
                    centerY, 0, false);
        }
        if (null != animation) {
            animation.setDuration(500);
            // Fill-after keeps the final angle once the animation ends.
            animation.setFillAfter(true);
            animation.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(animation);
        }
    }
    
    public AnimationCallback getListener() {
        return listener;
    }

    public interface AnimationCallback {
        /**
         * 获取旋转角度
         * @return 角度数组，依次为旋转开始结束角度
         */
        int[] getAngles();

        /**
         * 在动画开始前回调，可在此方法处理之前的操作
         */
        void onPrepare();
    }

}
