/*
 * A LinearLayout that holds the flash-order view and a holdings panel inflated on demand, and
 * opens or closes that panel when the user taps an arrow or swipes vertically. For a move,
 * onInterceptTouchEvent decides whether the layout takes the gesture, and onTouchEvent then
 * applies it: it collapses the panel, hides the popup or expands the panel. All state lives in bit
 * flags in mPrivateFlag. FLAG_NOT_IN_ACTION is cleared while an animator runs, and this blocks
 * taps, swipes and new animations. On API 11 and above, expanding and height changes reported by
 * the panel animate the trade dialog's decor view "height". setChicangLayout must run before the
 * panel exists.
 */
package com.evtanix.android.weituo.flashorder.chicang;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.flashorder.FlashOrderBaseView;
import com.evtanix.android.weituo.flashorder.FlashOrderManager;
import com.evtanix.plat.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import unnamed.AppConstants;
import unnamed.DeviceUtil2;
import unnamed.Logger2;
import unnamed.ScreenUtils;

/**
 * Implements HeightChangeListener so that the panel can report size changes to notifyHeightDelta.
 */
public class FlashOrderLayout extends LinearLayout implements FlashOrderChicang.HeightChangeListener {

    public static final String TAG = "FlashOrderLayout";

    /**
     * 持仓已展开
     */
    public static final int FLAG_EXPAND = 1;
    /**
     * 事件已经处理
     */
    public static final int FLAG_EVENT_HANDLED = 1 << 1;
    /**
     * 支持持仓
     */
    public static final int FLAG_SUPPORT_CHICANG = 1 << 2;
    /**
     * 隐藏键盘
     */
    public static final int FLAG_HIDE_KEYBOARD = 1 << 3;
    /**
     * 不在动作中
     */
    public static final int FLAG_NOT_IN_ACTION = 1 << 4;
    /**
     * 是否请求过,首次请求的时候
     */
    public static final int FLAG_REQUEST_INIT = 1 << 5;

    /**
     * Read once; values of 11 and above take the animator path, lower values switch visibility
     * directly.
     */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /**
     * Set in onFinishInflate; a move must go further than this to count as a swipe.
     */
    public int mTouchSlop;
    /**
     * Y of the previous event, used as the baseline for diff; hideKeyBoard sets it to -1 so the
     * next move restarts the baseline.
     */
    public float mLastMotionY;

    /**
     * Shared by the intercept and touch paths, obtained lazily and recycled on gesture end.
     */
    public VelocityTracker mVelocityTracker;
    /**
     * Serves twice: as the computeCurrentVelocity unit (1000 gives pixels per second) and as the
     * 1000 px/s swipe threshold.
     */
    public static final int SNAP_VELOCITY = 1000;

    /**
     * Null until setChicangLayout inflates it, so most callers check for null first.
     */
    public FlashOrderChicang mFlashOrderChicang;
    /**
     * 持仓列表布局
     */
    public int mChicangLayout;
    public FlashOrderBaseView mFlashOrderView;
    /**
     * 相对于屏幕顶端的高度
     */
    public int mTopToScreen;

    /**
     * Screen height minus mTopToScreen; the fallback limit when frame_layout is not found.
     */
    public int mViewMaxHeight;

    /**
     * 私有标志位
     */
    public int mPrivateFlag;
    /**
     * 闪电下单的类型
     */
    public int mSupportType;

    public FlashOrderLayout(Context context) {
        super(context);
    }

    public FlashOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Scaled by 1.5 to ignore small jitter; a system slop of 16 gives 24.
        mTouchSlop = (int) (configuration.getScaledTouchSlop() * 1.5);
        mFlashOrderView = (FlashOrderBaseView) findViewById(R.id.flashorderview);
        // Both the arrow listener and initFlag need mFlashOrderView; if it is missing,
        // FLAG_SUPPORT_CHICANG stays unset and interception is off.
        addChicangExpandArrowListener();
        initFlag();
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.kline_label_backgroud));

        // For example, a 48px title bar plus a 24px status bar gives 72, so a 1920px screen leaves
        // a maximum of 1848.
        mTopToScreen = getResources().getDimensionPixelSize(
                com.weldera.R.dimen.titlebar_height)
                + getStatusBarHeight();
        mViewMaxHeight = ScreenUtils.getScreenHeight() - mTopToScreen;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int statusHeight;
        // Looks up the platform dimen by name; an id of 0 means it was not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
            Logger2.log(TAG, "onFinishInflate: statusHeight=" + statusHeight);
        } else {
            // Falls back to 10dp scaled by AppConstants.density.
            statusHeight = (int) (10 * AppConstants.density);
            Logger2.log(TAG, "onFinishInflate: use default statusHeight=" + statusHeight);
        }
        return statusHeight;
    }

    /**
     * Updates the flag and icon before anything else, so the indicator shows the new state even
     * when the animation is skipped.
     */
    public void onChicangExpand(boolean expand) {
        setExpandFlag(expand);
        setExpandIndicator();
        if (null != mFlashOrderChicang
                && expand) {
            if (mFlashOrderChicang.getVisibility() != View.VISIBLE) {
                mFlashOrderChicang.setVisibility(View.VISIBLE);
            }
            int fixHeight = fixMXSmartBarBUG();
            // Caps the panel at the space left under the order view, for example 1800 minus 900
            // gives a maximum of 900.
            mFlashOrderChicang.setMaxHeight(fixHeight - mFlashOrderView.getHeight());
        }
        if (SDK_INT >= 11) {
            startExpandAnimator(expand);
        } else {
            // Without animator support, visibility and data requests switch immediately.
            if (null == mFlashOrderChicang) {
                return;
            }
            if (expand) {
                mFlashOrderChicang.setVisibility(View.VISIBLE);
                mFlashOrderChicang.sendRequest();
            } else {
                mFlashOrderChicang.setVisibility(View.GONE);
                mFlashOrderChicang.removeRequest();
            }
        }
    }

    /**
     * 设置指示图标
     */
    private void setExpandIndicator() {
        ImageView view = mFlashOrderView.getChicangViewController();
        int iconId = -1;
        String desc = "";
        // Reads the flag that setExpandFlag has just updated, so an expanded panel shows the close
        // icon.
        if (isFlag(FLAG_EXPAND)) {
            iconId = ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_close_selector);
            desc = getResources().getString(R.string.close_chicang_list);
        } else {
            iconId = ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_expand_selector);
            desc = getResources().getString(R.string.open_chicang_list);
        }
        if (null != view) {
            view.setImageResource(iconId);
            view.setContentDescription(desc);
        }
    }

    /**
     * Called from onFinishInflate and from disableChiCang(false) to restore the flags after they
     * were zeroed.
     */
    private void initFlag() {
        if (mFlashOrderView == null) {
            return;
        }
        mPrivateFlag |= FLAG_SUPPORT_CHICANG;
        mPrivateFlag |= FLAG_NOT_IN_ACTION;
    }

    /**
     * 添加持仓展开收回按钮的监听器
     */
    private void addChicangExpandArrowListener() {
        if (mFlashOrderView != null && mFlashOrderView.getChicangViewController() != null) {
            mFlashOrderView.getChicangViewController().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // FLAG_NOT_IN_ACTION is cleared during an animation, so taps in that time are
                    // dropped.
                    if (!isFlag(FLAG_NOT_IN_ACTION)) { //防抖
                        return;
                    }
                    boolean isExpand = !isFlag(FLAG_EXPAND);
                    // 键盘显示时先隐藏键盘
                    if (isKeyBoardShow()) {
                        FlashOrderManager.getInstance().setNeedOpenChicang(true);
                        hideKeyBoard();
                    } else {
                        onChicangExpand(isExpand);
                    }
                    // Taps pass operateContent 1, swipes pass 2.
                    sendChicangStatusCBAS(isExpand, 1);
                }
            });
        }
    }

    /**
     * 隐藏键盘
     */
    private boolean hideKeyBoard() {
        // Returns true only when a keyboard was actually hidden; resetting mLastMotionY avoids a
        // jump in diff on the next move.
        if (mFlashOrderView.isKeyboardShow()) {
            mFlashOrderView.hideKeyboard();
            mLastMotionY = -1;
            return true;
        }
        return false;
    }

    private boolean isKeyBoardShow() {
        return (mFlashOrderView != null && mFlashOrderView.isKeyboardShow());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger2.log(TAG, "onTouchEvent: ev=" + event.getAction());
        // The tracker may be null here because the intercept path recycles it on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            handleTouchMoveAction(event);
        } else {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            mPrivateFlag &= ~FLAG_EVENT_HANDLED;
            mPrivateFlag &= ~FLAG_HIDE_KEYBOARD;
            return true;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With support off, for example after disableChiCang(true) zeroes the flags, children
        // receive every event.
        if (!isFlag(FLAG_SUPPORT_CHICANG)) {
            return false;
        }
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        Logger2.log(TAG, "onInterceptTouchEvent: ev=" + ev.getAction());
        // Down is never intercepted, so children still get taps; only the baseline is recorded.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionY = ev.getY();
            return false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return handleInterceptTouchMoveAction(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 处理拦截事件中的MOVE事件
     */
    private boolean handleInterceptTouchMoveAction(@NonNull MotionEvent ev) {
        float y = ev.getY();
        // A positive diff means the finger moved down since the previous event.
        final float diff = y - mLastMotionY;
        mLastMotionY = y;
        mVelocityTracker.computeCurrentVelocity(SNAP_VELOCITY);
        float vel = mVelocityTracker.getYVelocity();
        // getHitRect is in this layout's coordinates, which match the event's coordinates.
        boolean contains = isPointInChicang((int) ev.getX(),(int) ev.getY());
        boolean isExpand = isFlag(FLAG_EXPAND);
        if (contains) {//在持仓区域内
            ListView listView = mFlashOrderChicang.getChicangList();
            // Inside an expanded panel, a downward swipe is taken only when the list is at its
            // top; otherwise the list scrolls.
            if (isExpand && isListFirstItemVisible(listView) && isSlideDown(diff, vel)) {//展开第一个条目可见,且向下滑动
                return true;
            }
        } else {//不在持仓区域
            // Outside the panel, every downward swipe is taken; an upward one is taken only while
            // collapsed.
            if (isSlideDown(diff, vel)) {//向下滑动
                return true;
            }
            if (!isExpand
                    && (diff < -mTouchSlop || vel < -SNAP_VELOCITY)) {//未展开，向上滑动
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是向下滑动的手势
     */
    private boolean isSlideDown(@NonNull float diff, @NonNull float vel) {
        // Either distance or speed is enough: a diff of 10 with a velocity of 1500 returns true.
        return diff > mTouchSlop || vel > SNAP_VELOCITY;
    }

    /**
     * 第一个条目是否可见
     */
    private boolean isListFirstItemVisible(ListView mListView) {
        // An empty list, a scrolled list, or a first row that is partly off screen all count as
        // not at the top.
        if (mListView == null
                || mListView.getCount() <= 0
                || mListView.getFirstVisiblePosition() != 0) {
            return false;
        }
        View vi = mListView.getChildAt(0);
        if (vi == null || vi.getTop() != 0) {
            return false;
        }
        return true;
    }

    /**
     * 点是否在持仓模块内
     */
    private boolean isPointInChicang(int x, int y) {
        if (mFlashOrderChicang != null) {
            Rect rect = new Rect();
            mFlashOrderChicang.getHitRect(rect);
            return rect.contains(x, y);
        }
        return false;
    }

    /**
     * 处理触摸事件中的MOVE事件
     */
    private boolean handleTouchMoveAction(@NonNull MotionEvent event) {
        // Once one swipe is handled, the rest of the gesture is ignored until the up event clears
        // FLAG_EVENT_HANDLED.
        if (isMoveActionInvalid()) {
            return true;
        }
        mVelocityTracker.computeCurrentVelocity(SNAP_VELOCITY);
        float vel = mVelocityTracker.getYVelocity();
        float y = event.getY();
        // The -1 baseline left by hideKeyBoard turns into a diff of 0 here.
        if (mLastMotionY == -1) {
            mLastMotionY = y;
        }
        final float diff = y - mLastMotionY;
        mLastMotionY = y;
        // Here distance and speed must both pass, which is stricter than isSlideDown; a diff of 30
        // at 800 px/s does nothing.
        if (Math.abs(diff) < mTouchSlop) {
            return true;
        }
        if (Math.abs(vel) < SNAP_VELOCITY) {
            return true;
        }
        boolean isExpand = isFlag(FLAG_EXPAND);
        Logger2.log(TAG, "onTouchEvent: diff=" + diff + ", expand=" + isExpand);
        // A downward swipe while collapsed hides the whole popup; while expanded it collapses the
        // panel.
        if (isSlideDown(diff, vel)) {
            if (!isExpand) {
                mPrivateFlag |= FLAG_EVENT_HANDLED;
                FlashOrderManager.getInstance().hideFlashOrderPopupWindow();
                return true;
            } else {
                mPrivateFlag |= FLAG_EVENT_HANDLED;
                Logger2.log(TAG, "onTouchEvent: close chicang");
                onChicangExpand(false);
                sendChicangStatusCBAS(false, 2);
                return true;
            }
        } else if ((!isExpand && (diff < -mTouchSlop || vel < -SNAP_VELOCITY))
                && DeviceUtil2.isFlashorderHoldingShown(getContext())) {
            mPrivateFlag |= FLAG_EVENT_HANDLED;
            Logger2.log(TAG, "onTouchEvent: open chicang");
            onChicangExpand(true);
            FlashOrderManager.getInstance().dismissChiCangGuide();
            sendChicangStatusCBAS(true, 2);
            return true;
        }
        return false;
    }

    /**
     * 滑动是无效手势
     */
    private boolean isMoveActionInvalid() {
        // A move is ignored if a swipe was already handled, the keyboard flag is set, the keyboard
        // is showing, or an animation is running.
        return isFlag(FLAG_EVENT_HANDLED)
                || isFlag(FLAG_HIDE_KEYBOARD)
                || isKeyBoardShow()
                || !isFlag(FLAG_NOT_IN_ACTION);
    }

    private void sendChicangStatusCBAS(boolean isExpand, int operateContent) {
    }

    private void sendCbas(String event, int operateContent) {
        if (mFlashOrderView != null) {
            mFlashOrderView.getStockInfo();
        }
    }

    /**
     * True only when every bit of the mask is set.
     */
    private boolean isFlag(int flag) {
        return (mPrivateFlag & flag) == flag;
    }

    /**
     * 根据根布局中frame_layout的实际高度修正最大高度
     */
    private int fixMXSmartBarBUG(){
        // Starts from mViewMaxHeight and, when frame_layout exists, uses its height minus
        // mTopToScreen, for example 1800 minus 72 gives 1728; below KitKat the status bar height
        // is added back.
        int mMaxHeight = mViewMaxHeight;
        View mFrameLayout;
        if(getRootView() == null){
            return mMaxHeight;
        }
        mFrameLayout = getRootView().findViewById(R.id.frame_layout);
        if(mFrameLayout != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                mMaxHeight = mFrameLayout.getHeight() - mTopToScreen;
            }else{
                mMaxHeight = mFrameLayout.getHeight() - mTopToScreen + getStatusBarHeight();
            }
        }
        return mMaxHeight;
    }

    /**
     * 设置展开标志
     */
    private void setExpandFlag(boolean isSetFlag) {
        if (isSetFlag) {
            mPrivateFlag |= FLAG_EXPAND;
        } else {
            mPrivateFlag &= ~FLAG_EXPAND;
        }
    }

    /**
     * Inflates once with no parent, and setChicangLayout adds the result; it throws if no layout
     * id was set, and it needs mFlashOrderView for the order type.
     */
    private FlashOrderChicang getFlashOrderChicang() {
        if (mChicangLayout <= 0) {
            throw new IllegalArgumentException("Please set the chicangView layout First");
        }
        if (null == mFlashOrderChicang) {
            mFlashOrderChicang = (FlashOrderChicang) LayoutInflater.from(
                    getContext()).inflate(mChicangLayout, null);
            mFlashOrderChicang.setSupportType(mSupportType);
            mFlashOrderChicang.setOrderType(mFlashOrderView.getFlashOrderType());
            mFlashOrderChicang.setHeightChangeListener(this);
        }
        return mFlashOrderChicang;
    }

    public void setSupportType(int type) {
        mSupportType = type;
    }

    public void setChicangLayout(int layout) {
        mChicangLayout = layout;
        getFlashOrderChicang();
        addView(mFlashOrderChicang);
        // The panel stays GONE until it is first expanded.
        mFlashOrderChicang.setVisibility(View.GONE);
    }

    public void requestChicang() {
        // Requests are only sent while the panel is visible.
        if (mFlashOrderChicang != null && mFlashOrderChicang.getVisibility() == View.VISIBLE) {
            mFlashOrderChicang.sendRequest();
        }
    }

    public boolean isChicangExpand() {
        return isFlag(FLAG_EXPAND);
    }

    public void clearRes() {
        if (mFlashOrderChicang != null) {
            mFlashOrderChicang.removeRequest();
        }
    }

    /**
     * Disabling collapses an open panel and then zeroes every flag: interception stops,
     * FLAG_NOT_IN_ACTION blocks taps, and FLAG_REQUEST_INIT is reset; enabling restores support
     * through initFlag.
     */
    public void disableChiCang(boolean disable) {
        if (disable) {
            if (isChicangExpand()) {
                mPrivateFlag |= FLAG_EVENT_HANDLED;
                onChicangExpand(false);
            }
            mPrivateFlag = 0;
        } else {
            initFlag();
        }
    }

    public FlashOrderBaseView getFlashOrderView() {
        return mFlashOrderView;
    }

    @Override
    public void notifyHeightDelta(int deltaHeight) {
        Logger2.log(TAG, "notifyHeightDelta: delta=" + deltaHeight);
        // Without animator support, only the panel's data is refreshed.
        if (SDK_INT >= 11) {
            updateExpandAnimator(deltaHeight);
        } else {
            mFlashOrderChicang.updateDataAndNotifyChanged();
        }
    }

    /**
     * Does nothing when there is no panel or an animation is running; collapsing hides the panel
     * without animating.
     */
    private void startExpandAnimator(final boolean expand) {
        if (mFlashOrderChicang == null) {
            return;
        }
        if (!isFlag(FLAG_NOT_IN_ACTION)) {
            return;
        }
        if (!expand) {
            if (mFlashOrderChicang != null) {
                mFlashOrderChicang.setVisibility(View.GONE);
            }
            return;
        }
        int height = mFlashOrderChicang.getCalculatedHeight();
        // Needs the manager's trade dialog and its window to exist.
        View dialogView = FlashOrderManager.getInstance().getmFlashTradeDialog().getWindow().getDecorView();
        ObjectAnimator animator = null;
        if (expand) {
            // Grows the dialog by the panel's calculated height over 250 ms, slowing down as it
            // ends.
            animator = ObjectAnimator.ofFloat(dialogView, "height",
                    dialogView.getHeight(), dialogView.getHeight() + height);
            animator.setInterpolator(new DecelerateInterpolator());
        } else {
            animator = ObjectAnimator.ofFloat(dialogView, "height",
                    dialogView.getHeight(), dialogView.getHeight() - height);
            animator.setInterpolator(new AccelerateInterpolator());
        }
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the first expansion sends a request from here, and FLAG_REQUEST_INIT marks
                // it as done.
                if (expand && !isFlag(FLAG_REQUEST_INIT)) {
                    mPrivateFlag |= FLAG_REQUEST_INIT;
                    mFlashOrderChicang.sendRequest();
                }
                mPrivateFlag |= FLAG_NOT_IN_ACTION;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mPrivateFlag |= FLAG_NOT_IN_ACTION;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Clearing the flag at start locks out taps, swipes and further animations until
                // end or cancel sets it again.
                mPrivateFlag &= ~FLAG_NOT_IN_ACTION;
            }

        });
        animator.setDuration(250);
        animator.start();

    }

    /**
     * 更新展开的动画效果
     */
    private void updateExpandAnimator(int height) {
        if (mFlashOrderChicang == null) {
            return;
        }
        if (!isFlag(FLAG_NOT_IN_ACTION)) {
            return;
        }

        View dialogView = FlashOrderManager.getInstance().getmFlashTradeDialog().getWindow().getDecorView();
        ObjectAnimator animator = null;
        // A negative delta grows the dialog by its absolute value, capped at the distance from the
        // order view's top to mTopToScreen; for example, -600 with the view at y 500 and a top of
        // 72 gives 428.
        if (height < 0) {
            int[] location = new int[2];
            mFlashOrderView.getLocationOnScreen(location);
            int maxHeight = location[1] - mTopToScreen;
            // 增量取反后不超过到顶部的距离
            height = -height > maxHeight ? maxHeight : -height;
            animator = ObjectAnimator.ofFloat(dialogView, "height",
                    dialogView.getHeight(), dialogView.getHeight() + height);
        } else {
            // A positive delta is capped at the panel's calculated height, so 500 against 350 adds
            // 350.
            int maxHeight = mFlashOrderChicang.getCalculatedHeight();
            height = height > maxHeight ? maxHeight : height;
            animator = ObjectAnimator.ofFloat(dialogView, "height",
                    dialogView.getHeight(), dialogView.getHeight() + height);
        }
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the resize, the data refresh is delayed by 100 ms through postDelayed.
                setAnimationCacheEnabled(true);
                mPrivateFlag |= FLAG_NOT_IN_ACTION;
                // 延迟刷新持仓数据
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mFlashOrderChicang.updateDataAndNotifyChanged();
                    }
                }, 100);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mPrivateFlag |= FLAG_NOT_IN_ACTION;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mPrivateFlag &= ~FLAG_NOT_IN_ACTION;
            }
        });

        animator.setDuration(250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
}
