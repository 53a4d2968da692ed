/*
 * Shows a pull-down notice panel inside a DialogPlus and turns finger gestures on it into actions.
 * Inflation calls onFinishInflate, which finds the child views. setData must run before initTheme,
 * because initTheme fills the text from the model and installs the touch listener, and that
 * listener uses mDialogPlus. During a drag the view scrolls its own content by the finger's
 * movement. On release, handleOnTouchUpEvent picks one outcome: a click, expanding the panel to
 * the full text with a dark overlay, dismissing the dialog, or snapping back. The fields for press
 * point, last Y and needHandleOnTouchEvent are shared state between the touch callbacks.
 */
package com.evtanix.android.service.push.conditionorder;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LandscapeActivity;
import com.evtanix.plat.android.R;

import unnamed.ConditionOrderShowModel;
import unnamed.OrientationChangeRequest;
import unnamed.ScreenUtils;
import unnamed.StatusBarUtils;

public class ConditionOrderPushView extends LinearLayout implements View.OnClickListener {

    /**
     * Pointer index compared with getActionIndex on ACTION_POINTER_UP, so lifting the first finger
     * of a multi-touch gesture is handled as the release.
     */
    public static final int INDEX_MOTION_EVENT_FIRST = 0;

    public ConditionOrderShowModel mConditionOrderShowModel; // 展示的数据
    public RelativeLayout mConditionRL; // 充当弹框
    public ImageView mConditionPushIV; // 左侧logo
    public TextView mTitleTV; // 标题
    public TextView mContentTV; // 部分内容
    public TextView mContentAllTV; // 全部内容
    public ImageView mCloseIV; // 关闭的Icon
    public LinearLayout mCloseClickLL; // 关闭按钮的点击区域
    public View mLine; // 横线
    /**
     * Raw screen X from ACTION_DOWN, kept for the whole gesture to measure total movement in the
     * click and down-drag tests.
     */
    public float mPressX; // 按下坐标
    public float mPressY; // 按下坐标
    public DialogPlus mDialogPlus;
    /**
     * Raw Y of the previous touch event, so each move scrolls only by the distance since the last
     * event rather than since the press.
     */
    public float mLastY;
    /**
     * Reused buffer that canScrollDown fills from getLocationOnScreen; index 1 is the panel's top
     * on screen.
     */
    public int[] mPosition = new int[2]; // 屏幕绘图区域的坐标
    /**
     * Set true on every ACTION_DOWN and false once a release has been handled, so later MOVE or UP
     * events of the same gesture are ignored.
     */
    public boolean needHandleOnTouchEvent = true; // 多指触控时要取消处理事件
    /**
     * Passed into OrientationChangeRequest when a click in landscape asks for portrait.
     */
    public int mDBId;

    public ConditionOrderPushView(Context context) {
        super(context);
    }

    public ConditionOrderPushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConditionOrderPushView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs setData and inflation done first, and the parent must be a FrameLayout, because
     * getLayoutParams is cast to FrameLayout.LayoutParams. The view is stretched to the full
     * screen height, which leaves room to scroll the panel within it.
     */
    public void initTheme() {
        mConditionRL.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.push_dialog_white));
        int textColor = ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color);
        mTitleTV.setTextColor(textColor);
        mContentTV.setTextColor(textColor);
        mContentAllTV.setTextColor(textColor);
        showViewData();
        // 设置触摸监听
        setDealBackPushTouchListener();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight();
        setLayoutParams(layoutParams);
        // 横屏时限制弹框的宽度
        if (isCurrentLandScapeActivity()) {
            LayoutParams layoutParamRL = (LayoutParams) mConditionRL.getLayoutParams();
            // In landscape the panel width is fixed at the dp_400 dimension instead of whatever
            // the layout gives it.
            layoutParamRL.width = getResources().getDimensionPixelOffset(R.dimen.dp_400);
            mConditionRL.setLayoutParams(layoutParamRL);
        }
    }

    @Override
    public void onClick(View view) {
        // 点击关闭按钮
        if (view.getId() == R.id.ll_condition_close) {
            // Only mCloseClickLL gets this listener, and only in showBlackBackgroundView, so the
            // close area responds only after the panel has been expanded. With no cancel listener
            // set, the dialog is not dismissed.
            if (mDialogPlus != null && mDialogPlus.getCancelListener() != null) {
                // 关闭按钮的点击事件
                mDialogPlus.getCancelListener().onCancel(mDialogPlus);
                mDialogPlus.dismissWithAnimation();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public void setData(ConditionOrderShowModel model, DialogPlus dialogPlus) {
        this.mConditionOrderShowModel = model;
        this.mDialogPlus = dialogPlus;
    }

    public void setDBId(int dbId) {
        this.mDBId = dbId;
    }

    /**
     * Uses raw coordinates so the values are not shifted by this view's own scrolling. Returning
     * true consumes every event, so the panel keeps receiving MOVE and UP for the gesture.
     */
    public void setDealBackPushTouchListener() {
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        mConditionRL.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float pressX = motionEvent.getRawX();
                float pressY = motionEvent.getRawY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 手指按下屏幕时
                        mLastY = pressY;
                        mPressX = pressX;
                        mPressY = pressY;
                        needHandleOnTouchEvent = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 手指在屏幕上移动时
                        if (needHandleOnTouchEvent) {
                            handOnTouchMoveEvent(pressY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // 手指离开屏幕时
                        if (needHandleOnTouchEvent) {
                            handleOnTouchUpEvent(pressX, pressY, view, viewConfiguration);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // This branch does not check needHandleOnTouchEvent. Because
                        // handleOnTouchUpEvent clears the flag, the finger that stays down cannot
                        // drive more moves or a second release.
                        if (motionEvent.getActionIndex() == INDEX_MOTION_EVENT_FIRST) {
                            handleOnTouchUpEvent(pressX, pressY, view, viewConfiguration);
                        }
                }
                return true;
            }
        });
    }


    private void initView() {
        mConditionRL = (RelativeLayout) findViewById(R.id.rl_condition_push);
        mConditionPushIV = (ImageView) findViewById(R.id.iv_condition_push);
        mTitleTV = (TextView) findViewById(R.id.tv_condition_title);
        mContentTV = (TextView) findViewById(R.id.tv_condition_content);
        mContentAllTV = (TextView) findViewById(R.id.tv_condition_content_all);
        mCloseIV = (ImageView) findViewById(R.id.iv_condition_close);
        mCloseClickLL = (LinearLayout) findViewById(R.id.ll_condition_close);
        mLine = findViewById(R.id.condition_bottom_line);
    }

    /**
     * Returns early when no model has been set. Both the short and the full text view receive the
     * same content string; showRemainNumberDeatailView later swaps which one is visible.
     */
    private void showViewData() {
        if (mConditionOrderShowModel == null) {
            return;
        }
        mConditionPushIV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.icon_condition_push));
        mTitleTV.setText(mConditionOrderShowModel.getTitle());
        mContentTV.setText(mConditionOrderShowModel.getContent());
        mContentAllTV.setText(mConditionOrderShowModel.getContent());
        mLine.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.dealback_center_line));
        mLine.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the panel wrap the full text, then swaps the short text view for the full one. After
     * the next layout pass it pins the height to the measured pixel value.
     */
    private void showRemainNumberDeatailView() {
        if (mConditionOrderShowModel == null) {
            return;
        }
        LayoutParams rklLayoutParams = (LayoutParams) mConditionRL.getLayoutParams();
        rklLayoutParams.height = LayoutParams.WRAP_CONTENT;
        mConditionRL.setLayoutParams(rklLayoutParams);

        mContentTV.setVisibility(View.GONE);
        mContentAllTV.setVisibility(View.VISIBLE);
        // 该View渲染完成的监听，用于获取全部文字时的全部内容高度
        mContentAllTV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself before doing its work, so it runs once. The removal
                // method was renamed at API 16, which is why both calls are present.
                if (Build.VERSION.SDK_INT >= 16) {
                    mContentAllTV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mContentAllTV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                LayoutParams rklLayoutParams = (LayoutParams) mConditionRL.getLayoutParams();
                // Turns WRAP_CONTENT into the concrete pixel height measured with the full text
                // showing.
                rklLayoutParams.height = mConditionRL.getHeight();
                mConditionRL.setLayoutParams(rklLayoutParams);
            }
        });
    }

    /**
     * Called from handleOnTouchUpEvent before mDialogPlus is otherwise checked, so a dialog must
     * have been set through setData.
     */
    private void showBlackBackgroundView() {
        mLine.setVisibility(View.GONE);
        mCloseClickLL.setVisibility(View.VISIBLE);
        mCloseClickLL.setOnClickListener(this);
        mCloseIV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.dealback_close));
        mDialogPlus.showOverlay();
    }

    /**
     * showY = mLastY − pressY. Example: mLastY 500 and pressY 480 give 20, and scrollBy(0, 20)
     * moves the content up 20 px. With pressY 520, showY is −20; that downward move is applied
     * only while canScrollDown is true, otherwise newY stays 0. Any move also makes the dialog
     * non-cancelable.
     */
    private void handOnTouchMoveEvent(float pressY) {
        int newY = 0;
        float showY = mLastY - pressY;
        if (showY < 0 && !canScrollDown()) {
            newY = 0;
        } else {
            newY = (int) showY;
        }
        mDialogPlus.setCancelable(false);
        scrollBy(0, newY);
        mLastY = pressY;
    }

    private void handleOnTouchUpEvent(float pressX, float pressY, View view, ViewConfiguration viewConfiguration) {
        // Order matters. A click is tested first, then a downward drag past the touch slop
        // (expand), then a panel pushed more than halfway above the status bar (dismiss). Anything
        // else snaps back, so a long downward drag expands wherever the panel ended.
        if (isClickEvent(pressX, pressY, viewConfiguration)) {
            // 点击
            handleOnclickEvent(view);
        } else if (isDownScroll(pressY, viewConfiguration)) {
            //向下滚动距离超过TouchSlop时
            scrollTo(0, 0);
            //显示黑色背景
            showBlackBackgroundView();
            //展示剩余内容详情
            showRemainNumberDeatailView();
        } else if (isScrollUpOverHalf()) {
            //关闭弹窗
            mDialogPlus.dismissDelayed();
        } else {
            // 复位
            scrollTo(0, 0);
        }
        needHandleOnTouchEvent = false;
    }

    private boolean isClickEvent(float pressX, float pressY, ViewConfiguration viewConfiguration) {
        // Both axes must differ from the press point by strictly less than the touch slop. With a
        // slop of 8, a move of 5 px in X and 7 px in Y is a click, and 8 px on either axis is not.
        return Math.abs(mPressX - pressX) < viewConfiguration.getScaledTouchSlop() && Math.abs(mPressY - pressY) < viewConfiguration.getScaledTouchSlop();
    }

    private void handleOnclickEvent(View view) {
        // Does nothing when no dialog or click listener is set. Otherwise it forwards the click,
        // and in a landscape activity it also asks the UI manager for an orientation change
        // carrying mDBId.
        if (mDialogPlus == null || mDialogPlus.getClickListenerView() == null) {
            return;
        }
        mDialogPlus.getClickListenerView().onClick(mDialogPlus, view);
        // 当前页面为横屏并触发跳转时,为防止弹窗跳转时页面回归竖屏造成的其他异常，在弹窗跳转时，通知屏幕切换响应类，切换界面方向为竖屏
        if (isCurrentLandScapeActivity()) {
            IHXUiManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null) {
                uiManager.changeScreenOrientation(new OrientationChangeRequest(mDBId));
            }
        }
    }

    private boolean isCurrentLandScapeActivity() {
        return MiddlewareProxy.getCurrentActivity() instanceof LandscapeActivity;
    }

    /**
     * The panel counts as mostly hidden when its top Y < statusBarHeight − height/2, using integer
     * division. Example: status bar 60 and height 300 give a threshold of −90, so a top at −100
     * dismisses and a top at −50 snaps back.
     */
    private boolean isScrollUpOverHalf() {
        int[] outLocation = new int[2];
        mConditionRL.getLocationOnScreen(outLocation);
        float location = outLocation[1];
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(HexinApplication.getHxApplication(),
                MiddlewareProxy.getCurrentActivity());
        return location < (statusBarHeight - mConditionRL.getHeight() / 2);
    }

    private boolean isDownScroll(float pressY, ViewConfiguration viewConfiguration) {
        // True when the finger ended lower than it was pressed (pressY > mPressY) by more than the
        // touch slop.
        return mPressY - pressY < 0 && Math.abs(mPressY - pressY) > viewConfiguration.getScaledTouchSlop();
    }

    /**
     * Allows a downward drag while the panel's top is still above a limit. Below SDK 19 the limit
     * is the status bar height plus dp_17; from 19 on it is dp_17 alone. Example: with dp_17 at 51
     * px on SDK 19+, a top at 40 allows the move and a top at 60 blocks it.
     */
    private boolean canScrollDown() {
        mConditionRL.getLocationOnScreen(mPosition);
        if (Build.VERSION.SDK_INT < 19) {
            if (mPosition[1] < StatusBarUtils.getStatusBarHeight(HexinApplication.getHxApplication(),
                    MiddlewareProxy.getCurrentActivity()) + getResources().getDimensionPixelOffset(R.dimen.dp_17)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (mPosition[1] < getResources().getDimensionPixelOffset(R.dimen.dp_17)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
