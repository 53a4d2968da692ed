/*
 * Shows a draggable floating button, made of an icon and a close button, over the container that
 * MiddlewareProxy provides, and mostly uses it as one shared instance. add() attaches the view
 * only when the current page holds a FirstpageAdsLevitationQs component and the user has not
 * closed it, while remove() detaches it and re-posts itself while isAttachToWindow is still true.
 * onTouchEvent drives a drag, then LevitationAnimator snaps the view toward the left or right edge
 * and above the tab bar. A quick tap is reported to the listener as a click. isCloseByUser, set by
 * the close button, stops later add() calls from showing the view again.
 */
package com.evtanix.android.view;

import android.annotation.SuppressLint;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.evtanix.android.component.firstpage.qs.FirstpageAdsLevitationQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.uiframework.component.IComponent;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Calendar;

import unnamed.StatusBarUtils;
import unnamed.ScreenUtils;
import unnamed.ThemeChangeListener2;

public class LevitationView extends FrameLayout implements ThemeChangeListener2 {
    /**
     * Longest time in milliseconds from ACTION_DOWN to ACTION_UP that still counts as a click.
     */
    public static final int TIME_ACTION = 150;
    public ImageView icon;
    public ImageView ivClose;
    public LevitationViewListener listener;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public volatile static LevitationView INSTANCE;
    public FrameLayout containerAndroid;
    public int marginEdge;
    public int statusBarHeight;

    /**
     * View position and raw finger position recorded at ACTION_DOWN, which every drag offset is
     * measured from.
     */
    public float xOrigin, yOrigin, xRaw, yRaw;

    /**
     * Set by resetScreenUnit to the screen width minus this view's width, which is the largest X
     * the view can sit at.
     */
    public int screenWidth;
    public int screenHeight;
    public LevitationAnimator animator;
    public long timeLastActionDown;
    public int tabHeight;
    public boolean isCanDrag = true; // 是否可拖动

    public interface LevitationViewListener {
        void onClick(LevitationView view);

        void onClose(LevitationView view);
    }

    public void setListener(LevitationViewListener listener) {
        this.listener = listener;
    }

    public LevitationView(@NonNull Context context) {
        this(context, null);
    }

    public LevitationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LevitationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }


    /**
     * Works out sizes from resources, builds the two child views and sets the default layout,
     * before the view is ever attached.
     */
    private void init() {
        marginEdge = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.firstpage_node_msg_margin_right);
        tabHeight = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.tab_bar_new);
        statusBarHeight = StatusBarUtils.getStatusBarHeight();
        animator = new LevitationAnimator();
        // getWidth() is still 0 before layout, so screenWidth holds the full screen width until
        // the first ACTION_DOWN calls this again.
        resetScreenUnit();

        setClickable(true);
        // 默认靠右下角对齐
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        // Bottom margin is the node margin, plus twice the icon width, plus the levitation margin,
        // so the default spot sits that far above the bottom-right corner.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, marginEdge, getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.firstpage_node_msg_margin_bottom)
                + getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.firstpage_node_msg_width) * 2
                + getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.firstpage_levitation_margin_bottom));
        setLayoutParams(layoutParams);
        // init runs once per construction, and this clears any children before the icon and close
        // button are added.
        removeAllViews();
        icon = new ImageView(getContext());
        icon.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.firstpage_node_msg_width),
                getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.firstpage_node_msg_width)));
        addView(icon);

        ivClose = new ImageView(getContext());
        // 关闭按钮靠右上角，或按配置靠底部居中对齐
        LayoutParams closeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With the bottom style, the top margin of icon width plus dp_5 pushes the close button
        // just below the square icon.
        if (getResources().getBoolean(com.evtanix.plat.android.R.bool.firstpage_levitation_close_style_top_right)){
            closeParams.gravity = Gravity.TOP | Gravity.END;
        }else {
            closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            closeParams.setMargins(0, getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.firstpage_node_msg_width)+ getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.dp_5), 0, 0);
        }
        ivClose.setLayoutParams(closeParams);
        ivClose.setImageResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.clearable_edittext_delete));
        addView(ivClose);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove() runs before isCloseByUser is set, because remove() skips the detach
                // once that flag is true.
                remove();
                //【用户操作】手动点击关闭悬浮窗之后不再弹出
                isCloseByUser = true;
                if (null != listener) {
                    listener.onClose(LevitationView.this);
                }
            }
        });
        // 当前悬浮按钮是否可拖动 默认为true
        isCanDrag = !getContext().getResources().getBoolean(com.evtanix.plat.android.R.bool.firstpage_levitation_no_drag);
    }

    public boolean isAttachToWindow = false;

    /**
     * Synchronized on this view, like remove(), so attach and detach do not interleave.
     */
    public LevitationView add() {
        synchronized (this) {
            if (!checkViewVaild()){
                return this;
            }
            // The container is looked up once and then reused by later add() and remove() calls.
            if (containerAndroid == null) {
                containerAndroid = MiddlewareProxy.getContainerAndroidRoot();
            }
            if (containerAndroid != null && !ViewCompat.isAttachedToWindow(this)) {
                //【用户操作】手动点击关闭悬浮窗之后不再弹出
                if (!isCloseByUser) {
                    // Detaches the view from any old parent first, because addView needs a view
                    // that has no parent.
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                    isAttachToWindow = true;
                    containerAndroid.addView(this);
                }
            }
            return this;
        }
    }

    /**
     * Returns true only when the current page already lists a FirstpageAdsLevitationQs component.
     * A null page gives false, and a page without the component gets findComponentInPage() called
     * and also gives false.
     */
    private boolean checkViewVaild(){
        HXUIController uiController = MiddlewareProxy.getCurrentPage();
        if (uiController != null) {
            boolean isExist = false;
            for (IComponent component : uiController.getComponents()) {
                if (component instanceof FirstpageAdsLevitationQs) {
                    isExist = true;
                    break;
                }
            }
            if (isExist){
                return true;
            }
            uiController.findComponentInPage();
        }
        return false;
    }

    /**
     * Detaches only when the view is attached, the container is known and the user has not closed
     * it.
     */
    public LevitationView remove() {
        synchronized (this) {
            if (ViewCompat.isAttachedToWindow(this) && containerAndroid != null) {
                //【用户操作】手动点击关闭悬浮窗之后不再弹出
                if (!isCloseByUser) {
                    containerAndroid.removeView(this);
                    isAttachToWindow = false;
                }
            }
            // 仍未移除时稍后重试
            if (isAttachToWindow) {
                // While isAttachToWindow is still true, this call is posted again every 100 ms.
                postDelayed(this::remove, 100L);
            }
            return this;
        }
    }

    @Override
    public void notifyThemeChanged() {
        ivClose.setImageResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.clearable_edittext_delete));
    }

    /**
     * For example, a release 120 ms after the press counts as a click, but one at 200 ms does not.
     */
    private boolean canClick() {
        return Calendar.getInstance().getTimeInMillis() - timeLastActionDown < TIME_ACTION;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true for a non-null event, so the view keeps the whole gesture and
        // receives MOVE and UP.
        if (event == null)
            return false;
        switch (event.getAction()) {
            // Records the start point, measures the screen again now that getWidth() is known, and
            // stops any snap animation so it does not fight the drag.
            case MotionEvent.ACTION_DOWN:
                updateCalcXY(event);
                resetScreenUnit();
                animator.cancelAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                updatePosition(event);
                break;
            case MotionEvent.ACTION_UP:
                moveToEdge();
                // Snapping to the edge starts before the click check, so a tap also settles the
                // view at an edge.
                if (canClick()) {
                    clickView();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void clickView() {
        if (null != listener) {
            listener.onClick(this);
        }
    }

    private void resetScreenUnit() {
        // For example, 1080 wide with a 120 px view gives 960, so the midpoint used by isNearLeft
        // is 480.
        screenWidth = ScreenUtils.getScreenWidth() - getWidth();
        screenHeight = ScreenUtils.getScreenHeight();
    }

    /**
     * When dragging is turned off, MOVE does nothing, but UP still snaps and may click.
     */
    private void updatePosition(MotionEvent event) {
        if (!isCanDrag){
            return;
        }
        // Only Y is clamped below, to the area between the status bar and the screen bottom minus
        // the view height. X follows the finger freely.
        setX(xOrigin + event.getRawX() - xRaw);
        float y = yOrigin + event.getRawY() - yRaw;
        // 设置不能拖进状态栏区
        y = y < statusBarHeight ? statusBarHeight : y;
        // 设置不可拖进底部区
        y = y > screenHeight - getHeight() ? screenHeight - getHeight() : y;
        setY(y);
    }

    /**
     * X always goes to one edge, inset by marginEdge. Y changes only when the view sits lower than
     * the tab bar line, which puts it back just above the tab bar.
     */
    private void moveToEdge() {
        float targetX;
        float targetY;
        if (isNearLeft()) {
            targetX = marginEdge;
        } else {
            targetX = screenWidth - marginEdge;
        }
        if (isNearBottom()) {
            targetY = screenHeight - getHeight() - tabHeight;
        } else {
            targetY = getY();
        }
        animator.moveTo(targetX, targetY);
    }

    /**
     * With screenWidth 960, an X of 300 is below 480, so the view snaps to X equal to marginEdge.
     */
    private boolean isNearLeft() {
        return getX() < screenWidth / 2;
    }

    private boolean isNearBottom() {
        return getY() > screenHeight - getHeight() - tabHeight;
    }

    private void move(float x, float y) {
        setX(x);
        setY(y);
    }

    private void updateCalcXY(MotionEvent event) {
        xOrigin = getX();
        yOrigin = getY();
        xRaw = event.getRawX();
        yRaw = event.getRawY();
        // Press time, which canClick compares against at ACTION_UP.
        timeLastActionDown = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Inner class so it can read and move the enclosing view's position. One ValueAnimator is
     * reused for every snap.
     */
    public class LevitationAnimator {
        public float targetX;
        public float targetY;
        public FloatEvaluator evaluator;
        public ValueAnimator animator;

        private LevitationAnimator() {
            evaluator = new FloatEvaluator();
            // A single int value makes the animator count up to 100, which onAnimationUpdate turns
            // into a fraction.
            animator = ValueAnimator.ofInt(100);
        }

        public void moveTo(float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            // Runs only when the view's root has a parent, so a detached view is not animated.
            if (getRootView() != null && getRootView().getParent() != null) {
                animator.setDuration(300);
                // Removes the previous listener so that each snap has only one update listener.
                animator.removeAllUpdateListeners();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame blends from the current position, not the start, so the view
                        // closes in on the target. For example, at a value of 50, X 0 and target
                        // 40 give X 20, and a value of 100 lands exactly on the target.
                        float fraction = ((int) animator.getAnimatedValue()) * 1.0f / 100;
                        float actX = evaluator.evaluate(fraction, getX(), LevitationAnimator.this.targetX);
                        float actY = evaluator.evaluate(fraction, getY(), LevitationAnimator.this.targetY);
                        move(actX, actY);
                    }
                });
                animator.start();
            }
        }

        public void cancelAnimation() {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
    }

    public ImageView getIcon() {
        return icon;
    }

    /**
     * Built from the application context, so the shared view does not hold on to an Activity.
     */
    public static LevitationView getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LevitationView.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LevitationView(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Once true, add() no longer attaches the view and remove() no longer detaches it, until
     * setCloseByUser(false) is called.
     */
    public boolean isCloseByUser;

    public void setCloseByUser(boolean closeByUser) {
        isCloseByUser = closeByUser;
    }
}
