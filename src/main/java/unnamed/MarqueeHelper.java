/*
 * Time-driven state machine for a marquee offset, with idle, scrolling and paused states. start
 * records the distance, speed and phase start. Every read of the state or offset calls update,
 * which moves the phase forward from elapsed uptime, so no timer is needed. reset goes back to
 * idle, and scrolling resumes only after another start.
 */
package unnamed;

import android.os.SystemClock;

/**
 * 跑马灯的滚动进度：按时间计算内容向左滚过的距离。
 * 一轮滚过 distance 像素（速度 velocity 像素/秒）后回到起点，停顿 PAUSE_MILLIS 毫秒再开始下一轮；
 * 绘制方在每帧读取 currentOffset() 作为横向平移。
 */
public class MarqueeHelper {

    /**
     * 每轮之间的停顿（毫秒）
     */
    public static final long PAUSE_MILLIS = 1500L;

    private static final int STATE_IDLE = 0;
    private static final int STATE_SCROLLING = 1;
    private static final int STATE_PAUSED = 2;

    private int mState = STATE_IDLE;
    private float mDistance;
    private float mVelocity;
    private long mPhaseStart;
    private float mOffset;

    /**
     * 开始滚动
     *
     * @param distance 一轮滚动的距离（像素）
     * @param velocity 滚动速度（像素/秒）
     */
    public void start(float distance, float velocity) {
        mDistance = distance;
        mVelocity = velocity;
        mOffset = 0;
        mState = STATE_SCROLLING;
        mPhaseStart = SystemClock.uptimeMillis();
    }

    /**
     * 停止并回到起点，下次需重新 start
     */
    public void reset() {
        mState = STATE_IDLE;
        mOffset = 0;
    }

    public boolean isStarted() {
        return mState != STATE_IDLE;
    }

    /**
     * 有可滚动的距离时才需要继续刷新
     */
    public boolean needsRedraw() {
        return isStarted() && mDistance > 0 && mVelocity > 0;
    }

    public boolean isScrolling() {
        update();
        return mState == STATE_SCROLLING;
    }

    public boolean isPaused() {
        update();
        return mState == STATE_PAUSED;
    }

    /**
     * 当前的横向平移，向左滚动为负值，范围 (-distance, 0]
     */
    public float currentOffset() {
        update();
        return mOffset;
    }

    private void update() {
        // A zero or negative distance or speed keeps the offset at 0 without changing the state,
        // so isStarted can be true while nothing moves.
        if (mState == STATE_IDLE || !(mDistance > 0 && mVelocity > 0)) {
            mOffset = 0;
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mState == STATE_SCROLLING) {
            // Example: at 60 px/s, 500 ms elapsed gives 30 px and an offset of -30; with distance
            // 200, the round ends once 3334 ms have passed (200.04 px).
            float scrolled = (now - mPhaseStart) * mVelocity / 1000f;
            if (scrolled >= mDistance) {
                // 滚满一轮，内容与其后的副本重合，回到起点停顿
                mOffset = 0;
                mState = STATE_PAUSED;
                // The phase changes only when something reads it, so the pause is timed from that
                // read, not from the exact moment the round ended.
                mPhaseStart = now;
            } else {
                mOffset = -scrolled;
            }
        } else if (now - mPhaseStart >= PAUSE_MILLIS) {
            mState = STATE_SCROLLING;
            mPhaseStart = now;
            mOffset = 0;
        }
    }
}
