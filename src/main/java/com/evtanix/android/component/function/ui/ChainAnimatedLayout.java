/*
 * Fills a LinearLayout with views from an adapter and animates them as a linked chain of items,
 * where each item starts the next. Setting an adapter clears the previous children's animations
 * and springs, adds the adapter's views, takes the chain head from transform(), and starts the
 * head's enter spring and enter animator. Each item's mode decides whether the next item starts
 * with it, when it starts, or when it ends. A handoff that waits is posted on the layout with the
 * next item's own delay. startQuitAnim runs the quit view animations down the same chain, and
 * subclasses decide whether a touch gesture is dropped at ACTION_DOWN.
 */
package com.evtanix.android.component.function.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;

/**
 * 可实现交互衔接动画的 LinearLayout
 *
 * 原理很简单， DecorItem 组成一条链，由外部 trigger , next item 执行紧接着的 anim .
 */
public abstract class ChainAnimatedLayout<T extends View> extends LinearLayout {

    /**
     * Head of the current chain, possibly null; buildViews replaces it, and clearSpring and
     * startQuitAnim walk from it through next links.
     */
    public DecorItem mDecorItem;
    public Adapter adapter;

    public ChainAnimatedLayout(Context context) {
        super(context);
    }

    public ChainAnimatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChainAnimatedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Every call rebuilds the children and restarts the enter chain, even when the same
        // adapter is set again.
        buildViews();
    }

    /**
     * 擦除原有的 views.
     * 重新将 adapter 里的 views , 一次性安插到指定的 layout.
     * 重新设置 decor item.
     * 启动进入动画链.
     */
    private void buildViews() {
        if (adapter == null) {
            return;
        }

        // Runs before removeAllViews, while the old children can still be reached through
        // getChildAt.
        clearChildAnimation();

        // Must run before mDecorItem is reassigned below, because it walks the old chain to
        // destroy its springs.
        clearSpring();

        removeAllViews();

        mDecorItem = adapter.transform();

        // apply view

        final int N = adapter.getCount();
        for (int i = 0; i < N; i++) {
            // Views are added in index order, apart from chain order; the width is 0 if the layout
            // has not been laid out yet.
            addView(adapter.getView(i), adapter.getViewParams(i, getLayoutWidth()));
        }

        // trigger
        if (mDecorItem != null) {
            // Only the head is started here; later items start only through handoffs from their
            // predecessors.
            mDecorItem.startEnterAnims();
        }
    }

    private void clearSpring() {
        DecorItem next = mDecorItem;
        // Items without an enterSpring are skipped, but their successors are still visited.
        while (next != null) {
            if (next.enterSpring != null) {
                next.enterSpring.destroy();
            }
            next = next.next;
        }
    }

    private void clearChildAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is offered to terminateDispatchTouchEvent; other events go straight to
        // normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && terminateDispatchTouchEvent(ev)) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Supplies the width passed to getViewParams; it returns the current laid-out width.
     */
    public int getLayoutWidth() {
        return getWidth();
    }

    /**
     * 返回 true 时丢弃 ACTION_DOWN, 整个触摸序列不再分发.
     */
    public abstract boolean terminateDispatchTouchEvent(MotionEvent ev);

    public void startQuitAnim() {
        if (mDecorItem != null) {
            mDecorItem.startQuitAnim();
        }
    }

    /**
     * The defaults return no views and a null chain, so an adapter that overrides nothing makes
     * buildViews add nothing and start nothing; notifyDataChange does nothing here.
     */
    public class Adapter {

        public int getCount() {
            return 0;
        }

        public View getView(int pos) {
            return null;
        }

        public LayoutParams getViewParams(int pos, int width) {
            return null;
        }

        public DecorItem transform() {
            return null;
        }

        public void notifyDataChange() {
        }
    }

    /**
     * 一方面操作 content ，另一方面衔接动画.
     */
    public class DecorItem {
        /**
         * Must be non-null when quitAnim or enterSpring is set, or when anim is set outside
         * MODE_TOGETHER, because those paths call methods on it.
         */
        public T content;
        public ValueAnimator anim;
        public Spring enterSpring;
        public Animation quitAnim;

        public DecorItem next;

        /**
         * One mode governs both the enter spring handoff and the enter animator handoff; any value
         * other than the three MODE constants never hands off.
         */
        public int nextAnimMode = MODE_END;

        /**
         * Read by the previous item when it triggers this one, so the head's delay is never used,
         * and MODE_TOGETHER ignores it.
         */
        public long animDelay = 0;

        public int nextQuitAnimMode = MODE_END;
        /**
         * Like animDelay, this is read by the previous item when its quit animation hands off to
         * this one.
         */
        public long quitAnimDelay = 0;

        /**
         * Target passed to setEndValue each time this item's spring is started.
         */
        public float endValue = 1f; // spring

        public DecorItem(T content) {
            this.content = content;
        }

        public DecorItem() {

        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void startEnterAnim() {
            if (anim != null) {
                // The next item starts at once, with no delay, and this item's content visibility
                // is left unchanged.
                if (nextAnimMode == MODE_TOGETHER) {
                    anim.start();
                    if (next != null) {
                        next.startEnterAnim();
                    }
                } else {
                    // Clearing earlier listeners keeps a restarted animator from handing off to
                    // the next item more than once.
                    anim.removeAllListeners();
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            content.setVisibility(VISIBLE);

                            if (next != null && nextAnimMode == MODE_START) {
                                triggerNext(TYPE_START, next.animDelay);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Android also calls onAnimationEnd after a cancel, so a cancelled
                            // animator still hands off in MODE_END.
                            if (next != null && nextAnimMode == MODE_END) {
                                triggerNext(TYPE_START, next.animDelay);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                    anim.start();
                }
            }

        }

        public void startEnterSpring() {
            if (enterSpring != null) {
                // The next spring starts in the same call, without its delay; its own mode then
                // decides how the chain continues.
                if (nextAnimMode == MODE_TOGETHER) {
                    enterSpring.setEndValue(endValue);
                    content.setVisibility(VISIBLE);

                    if (next != null) {
                        next.startEnterSpring();
                    }
                } else {
                    // Registered before the setEndValue call below, so the callbacks that call
                    // causes reach this listener.
                    enterSpring.addListener(new SpringListener() {
                        @Override
                        public void onSpringUpdate(Spring spring) {

                        }

                        @Override
                        public void onSpringAtRest(Spring spring) {
                            // The spring has come to rest at its end value, so this item has
                            // finished.
                            if (next != null && nextAnimMode == MODE_END) {
                                triggerNext(TYPE_ENTER_SPRING, next.animDelay);
                            }
                        }

                        @Override
                        public void onSpringActivate(Spring spring) {

                        }

                        @Override
                        public void onSpringEndStateChange(Spring spring) {
                            // An end-state change while the spring is at rest (the end value is
                            // where it already sits, so it never moves and onSpringAtRest is not
                            // called) is treated as the end, and any other change as the start.
                            if (spring.isAtRest()) {
                                if (next != null && nextAnimMode == MODE_END) {
                                    triggerNext(TYPE_ENTER_SPRING, next.animDelay);
                                }
                            } else {
                                content.setVisibility(VISIBLE);

                                if (next != null && nextAnimMode == MODE_START) {
                                    triggerNext(TYPE_ENTER_SPRING, next.animDelay);
                                }
                            }

                        }
                    });
                    enterSpring.setEndValue(endValue);
                }
            }
        }

        public void startQuitAnim() {
            if (quitAnim != null) {

                // The next item starts immediately, without quitAnimDelay.
                if (nextQuitAnimMode == MODE_TOGETHER) {
                    content.startAnimation(quitAnim);
                    if (next != null) {
                        next.startQuitAnim();
                    }
                } else {
                    // setAnimationListener replaces any earlier listener, so restarting the quit
                    // animation hands off only once.
                    quitAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            content.setVisibility(VISIBLE);

                            if (next != null && nextQuitAnimMode == MODE_START) {
                                triggerNext(TYPE_QUIT, next.quitAnimDelay);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (next != null && nextQuitAnimMode == MODE_END) {
                                triggerNext(TYPE_QUIT, next.quitAnimDelay);
                            }
                        }
                    });
                    content.startAnimation(quitAnim);
                }
            }

        }

        public void startEnterAnims() {
            // The spring chain and the animator chain then advance independently, each through its
            // own callbacks, using the same modes and delays.
            startEnterSpring();
            startEnterAnim();
        }

        private void triggerNext(final int type, long delay) {
            // For example, with MODE_END and next.animDelay of 200, the next animator starts 200
            // ms after this one ends; the runnable runs on the layout's message queue.
            ChainAnimatedLayout.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // next is read again when the runnable runs, so a setNext during the delay
                    // redirects the handoff, or drops it if set to null.
                    if (next != null) {
                        switch (type) {
                            case TYPE_ENTER_SPRING:
                                next.startEnterSpring();
                                break;
                            // A quit handoff starts the next item's quit animation and also its
                            // enter spring.
                            case TYPE_QUIT:
                                next.startQuitAnim();
                                next.startEnterSpring();
                                break;
                            case TYPE_START:
                                next.startEnterAnim();
                                break;
                        }
                    }
                }
            }, delay);
        }

        public DecorItem getNext() {
            return next;
        }

        public void setAnimDelay(long mDelay) {
            this.animDelay = mDelay;
        }

        public void setEnterSpring(Spring enterSpring) {
            this.enterSpring = enterSpring;
        }

        public void setNext(DecorItem next) {
            this.next = next;
        }

        public void setNextAnimMode(int nextAnimMode) {
            this.nextAnimMode = nextAnimMode;
        }

        /**
         * MODE_END is 0, the default, so items chain one after another unless they are configured
         * otherwise.
         */
        public static final int MODE_START = 1;
        public static final int MODE_END = 0;
        // enter spring & enter anim
        public static final int MODE_TOGETHER = 3;

        /**
         * These values tell triggerNext which method to run on the next item; any other value runs
         * nothing.
         */
        public static final int TYPE_START = 1;
        public static final int TYPE_QUIT = 2;
        public static final int TYPE_ENTER_SPRING = 3;

        public void setNextQuitAnimMode(int nextQuitAnimMode) {
            this.nextQuitAnimMode = nextQuitAnimMode;
        }

        public void setQuitAnimDelay(long quitAnimDelay) {
            this.quitAnimDelay = quitAnimDelay;
        }

    }
}
