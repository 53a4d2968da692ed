/*
 * Page layout that, after inflation, looks up a title bar, a content area and a bottom tab widget
 * by id. It switches the content area either directly or with a two-stage 3D flip. setContentView
 * picks the switch: types -1 and 3 replace the content at once, while 1 and 2 start applyRotation,
 * whose DisplayNextView listener installs the new view halfway through and plays the second half.
 * The presenter set by setHxPagePresenter receives tab clicks and, for animated switches, decides
 * through isNeedUpdateViewAfterAnimation whether the new view is shown. Bottom bar items, focus
 * and visibility go straight to the tab widget.
 */
package com.evtanix.android.framework.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.framework.ui.R;
import com.evtanix.android.framework.ui.anim.Rotate3dAnimation;
import com.evtanix.android.view.TabWidget;
import com.evtanix.android.view.TitleBar;
import com.evtanix.lib.hxui.widget.titlebar.HXUITitleBar;
import com.evtanix.lib.utils.ImageUtils;

import java.util.List;

import unnamed.AssetUtils;
import unnamed.BottomBarItem;
import unnamed.BottomBarSelectionListener;
import unnamed.DimenUtils;
import unnamed.IHXPageView;
import unnamed.TitleStruct;

/**
 * 1. 显示标题的区域，内容区域，如果有底部导航，许提供TabWidget，TitleBar 2. 显示顺序和布局由占位xml决定
 *
 */
public class HXPageView extends RelativeLayout implements IHXPageView,
        TabWidget.OnTabClickListener {

    /**
     * Listener for the first half of a flip. It carries the incoming view, its page id and the
     * flip type to use once the content area has turned edge-on.
     */
    public final class DisplayNextView implements Animation.AnimationListener {

        public final View contentView;
        public final int pageId;
        public final int animationType;

        private DisplayNextView(View contentView, int pageId,
                                int animationType) {
            this.contentView = contentView;
            this.pageId = pageId;
            this.animationType = animationType;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            post(() -> {
                Animation rotate;
                final float centerX = mContentView.getWidth() / 2.0f;
                final float centerY = mContentView.getHeight() / 2.0f;
                // Without a presenter the new view is always installed. With a presenter, a false
                // answer leaves the content unchanged and plays no second half.
                if (mHxPagePresenter == null
                        || mHxPagePresenter
                        .isNeedUpdateViewAfterAnimation(pageId)) {
                    // The incoming view is detached from any other parent first, because a view
                    // can have only one parent.
                    ViewGroup parent = (ViewGroup) (contentView
                            .getParent());
                    if (parent != null) {
                        parent.removeView(contentView);
                    }
                    addContentView(contentView);
                } else {
                    return;
                }
                // Type 1 finishes from 270 to 360 degrees after turning from 0 to 90, and type 2
                // finishes from 90 to 0 after turning from 360 to 270. Any other type installs the
                // view without a second half.
                if (animationType == 1) {
                    rotate = new Rotate3dAnimation(270, 360,
                            centerX, centerY, 0.0f, false);
                } else if (animationType == 2) {
                    rotate = new Rotate3dAnimation(90, 0, centerX,
                            centerY, 0.0f, false);
                } else {
                    rotate = null;
                }
                if (rotate != null) {
                    // Uses the same 500 ms as the first half but decelerates, so a whole flip
                    // lasts about a second.
                    rotate.setDuration(500);
                    rotate.setFillAfter(true);
                    rotate.setInterpolator(new DecelerateInterpolator());
                    mContentView.startAnimation(rotate);
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public TitleBar mTitleBarView;
    public ViewGroup mContentView;
    public TabWidget mTabWidgetView;

    /**
     * Slide-out animation, loaded once from R.anim.out_to_right and reused by startDragging.
     */
    public TranslateAnimation mOutAnimation;
    /**
     * Snapshots taken by startDragging; recycleBitmap frees them when the slide ends or fails.
     */
    public Bitmap mForegroundBitmap = null;
    public Bitmap mBackgroundBitmap = null;
    /**
     * Receives tab clicks and decides after animations whether the new page view is installed; may
     * be null.
     */
    public BottomBarSelectionListener mHxPagePresenter;

    public HXPageView(Context context) {
        this(context, null);
    }

    public HXPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 动画切换布局
     */
    private void applyRotation(float startDegrees, float endDegrees,
                               View pageView, int pageId, int transition) {
        // The pivot is the middle of the content area; for example, 360 by 640 px content pivots
        // at 180, 320.
        final float centerX = mContentView.getWidth() / 2.0f;
        final float centerY = mContentView.getHeight() / 2.0f;

        Animation rotation = new Rotate3dAnimation(startDegrees, endDegrees,
                centerX, centerY, 0.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        if (mContentView != null) {
            // The listener keeps the incoming view and the flip type, so the swap happens only
            // once the content is edge-on.
            rotation.setAnimationListener(new DisplayNextView(
                    pageView, pageId, transition));
            mContentView.startAnimation(rotation);
        }
    }

    /**
     * Each bitmap is recycled and its field cleared only if it is not already recycled.
     */
    private void recycleBitmap() {
        if (mForegroundBitmap != null) {
            if (!mForegroundBitmap.isRecycled()) {
                mForegroundBitmap.recycle();
                mForegroundBitmap = null;
            }
        }
        if (mBackgroundBitmap != null) {
            if (!mBackgroundBitmap.isRecycled()) {
                mBackgroundBitmap.recycle();
                mBackgroundBitmap = null;
            }
        }
    }

    /**
     * Puts a snapshot of the whole page on top of the content, with a snapshot of the next view as
     * the content background. After 400 ms it slides the top snapshot out, then installs the real
     * view.
     */
    private void startDragging(final View contentView1, final int id) {
        final ImageView cacheImageView = new ImageView(getContext());
        try {
            // 获取当前界面，并add进来回收bitmap
            mForegroundBitmap = ImageUtils.getViewBitmap(this);
            if (mForegroundBitmap != null && !mForegroundBitmap.isRecycled()) {
                cacheImageView.setImageBitmap(mForegroundBitmap);
            }
            // 获取下一个界面，并设为内容区域背景
            mBackgroundBitmap = ImageUtils.getViewBitmap(contentView1);
            if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
                mContentView.setBackgroundDrawable(ImageUtils
                        .bitmapToDrawable(mBackgroundBitmap));
            }

            // addContentView clears the content area first, so the snapshot becomes its only
            // child.
            addContentView(cacheImageView);

            if (mOutAnimation == null) {
                mOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.out_to_right);
            }
            mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clean-up order: drop the background and the snapshot view, detach the bitmap
                    // from the ImageView, then recycle both bitmaps.
                    mContentView.setBackgroundDrawable(null);
                    mContentView.removeView(cacheImageView);
                    cacheImageView.setImageBitmap(null);
                    recycleBitmap();
                    if (mHxPagePresenter == null
                            || mHxPagePresenter
                            .isNeedUpdateViewAfterAnimation(id)) {
                        addContentView(contentView1);
                    } else {
                        return;
                    }
                }
            });

            postDelayed(() -> cacheImageView.startAnimation(mOutAnimation), 400);
        } catch (Exception e) {
            // 显示新切换的页面,释放Bitmap
            mContentView.setBackgroundDrawable(null);
            // On any failure the slide is abandoned, the bitmaps are freed and the new view is
            // shown at once.
            cacheImageView.setImageBitmap(null);
            recycleBitmap();
            addContentView(contentView1);
        }
    }

    private void addContentView(View view) {
        // Replaces the whole content with the one view at full size; nothing happens without a
        // content area or with a null view.
        if (mContentView != null && view != null) {
            mContentView.removeAllViews();
            android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mContentView.addView(view, layoutParams);
        }
    }

    @Override
    public boolean onClick(int parentIndex, int subIndex) {
        // Without a presenter, a tab click is reported as not handled.
        if (mHxPagePresenter == null) {
            return false;
        }
        return mHxPagePresenter.onBottomBarIndexSelected(parentIndex,
                subIndex);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Exceptions thrown while drawing children are printed and swallowed instead of
        // propagating.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean r = false;
        // A NullPointerException during touch dispatch, including one from a null event hitting
        // these reads, is printed, and the event counts as not consumed.
        try {
            event.getAction();
            event.getX();
            event.getY();
            r = super.dispatchTouchEvent(event);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return r;
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The title bar view is wrapped in a TitleBar. The bottom bar must exist in the layout,
        // because the click listener is set on it unconditionally.
        mTitleBarView = new TitleBar((HXUITitleBar) findViewById(R.id.hx_page_title_bar));
        mContentView = (ViewGroup) findViewById(R.id.hx_page_content);
        mTabWidgetView = (TabWidget) findViewById(R.id.hx_page_bottom_bar);
        mTabWidgetView.setHXTabClickListener(this);
    }

    @Override
    public ViewGroup getContentView() {
        return mContentView;
    }

    @Override
    public TabWidget getTabWidget() {
        return mTabWidgetView;
    }

    @Override
    public TitleBar getTitleBar() {
        return mTitleBarView;
    }

    @Override
    public void initBottomBar(List<BottomBarItem> barItemList, int focusIndex) {

        // A missing tab widget or item list leaves the bar unchanged.
        if (mTabWidgetView == null || barItemList == null) {
            return;
        }
        int size = barItemList.size();
        for (int i = 0; i < size; i++) {
            BottomBarItem barItem = barItemList.get(i);
            int imgResID = AssetUtils.getResourceId(barItem
                    .getImagePath());
            // A resource id of 0 is replaced by the default image, so every tab gets an icon.
            if (imgResID == 0) {
                imgResID = R.drawable.default_image;
            }
            mTabWidgetView
                    .addSubtab(barItem.getTitle(), imgResID);

        }
        // Focus is requested only after all tabs are added, so the index can refer to any of them.
        mTabWidgetView.requestTabFocus(focusIndex);
    }

    @Override
    public void onBottomBarSelected(int oldIndex, int newIndex) {
        if (mTabWidgetView != null) {
            mTabWidgetView.requestTabFocus(newIndex);
        }
    }

    @Override
    public void setHxPagePresenter(BottomBarSelectionListener hxPagePresenter) {
        this.mHxPagePresenter = hxPagePresenter;
    }

    @Override
    public void setTitleBarStruct(TitleStruct titleBarStruct, String stockCode) {
        // Title updates are dropped until onFinishInflate has set up the title bar.
        if (mTitleBarView == null) {
            return;
        }
        this.mTitleBarView.updateTitleBar(titleBarStruct, stockCode);
    }

    @Override
    public void showOrHideBottomBar(boolean isShow) {
        if (mTabWidgetView == null) {
            return;
        }
        if (isShow) {
            // Showing restores the height from R.dimen.hxui_dp_51, and hiding sets it to 0 while
            // keeping the widget in the hierarchy. requestLayout makes the new height take effect.
            mTabWidgetView.getLayoutParams().height = DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), R.dimen.hxui_dp_51);
        } else {
            mTabWidgetView.getLayoutParams().height = 0;
        }
        mTabWidgetView.requestLayout();
    }

    @Override
    public View getRooView() {
        return this;
    }

    @Override
    public void setContentView(View view, int pageId, int animationType) {
        // Types -1 and 3 switch at once, 1 flips forward and 2 flips back; any other value changes
        // nothing.
        if (animationType == -1
                || animationType == 3) {

            // 无动画
            if (view != null && view.getParent() != mContentView) {
                // A view already in the content area is left as it is; a view held elsewhere is
                // detached first so it can be added here.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) (view.getParent())).removeView(view);
                }
                try {
                    // Exceptions from adding the view are printed rather than thrown.
                    addContentView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (animationType == 1) {
            // 切换效果：翻转，下一个
            this.applyRotation(0, 90, view, pageId, animationType);
        } else if (animationType == 2) {
            // 切换效果：翻转，前一个
            this.applyRotation(360, 270, view, pageId, animationType);
        }
    }
}
