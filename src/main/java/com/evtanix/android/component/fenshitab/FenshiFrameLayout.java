/*
 * Hosts a quote page's scroll view and lays two floating controls over it: a sticky tab header and
 * a back-to-top button. After the XML children are inflated, onFinishInflate finds the required
 * FenshiOutScrollView, inflates the tab header from its own layout and pins it to the top, then
 * adds the button at the bottom right; both start invisible. Header tab clicks and the button all
 * drive that same scroll view, and outside callers switch the controls with showTopViewAndBt and
 * setCompositeStockTab. initTheme and the other methods assume onFinishInflate has already run.
 */
package com.evtanix.android.component.fenshitab;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtanix.android.component.fenshitab.component.cfg.NavigationTab;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.StatUtils;

public class FenshiFrameLayout extends FrameLayout {

    public static final int DIVIDER_HEIGHT = 2;

    public View topView;
    public TabBar topBar;
    public FenshiOutScrollView fenshiScroll;
    public ImageView topBt;
    public NavigationTab compositeStockTab;//综合个股行情Tab
    /**
     * Duration in milliseconds of the button's slide-in animation.
     */
    public static final int MILLS_BTN_ANIMATION = 300;

    public FenshiFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FenshiFrameLayout(Context context) {
        super(context);
    }


    public NavigationTab getCompositeStockTab() {
        return compositeStockTab;
    }

    public TabBar getTopBar() {
        return topBar;
    }

    /**
     * Throws NullPointerException if called before onFinishInflate, because all three fields are
     * set there.
     */
    public void initTheme(){
        topBar.initTheme();
        topBt.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.drawable_topbt));
        compositeStockTab.initTheme();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The cast fails with ClassCastException if a view with this id exists but has another
        // type.
        fenshiScroll = (FenshiOutScrollView) findViewById(R.id.fenshiScroll);
        if (fenshiScroll == null) {
            // 检查布局文件，必须包含FenshiOutScrollView
            throw new NullPointerException("FenshiFrameLayout Must contain one FenshiOutScrollView");
        }

        // Inflated with no parent, so the header's root layout params from XML are dropped. The
        // params built below set its size and placement instead.
        topView = LayoutInflater.from(getContext()).inflate(R.layout.view_fenshi_tabbar, null);
        if (topView == null) {
            throw new NullPointerException("topView is null");
        }
        topView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        topView.setVisibility(INVISIBLE);
        topView.bringToFront();
        topBar = (TabBar) topView.findViewById(R.id.tabbar);
        // Registers the scroll view to receive the tab bar's clicks.
        topBar.addTabClickListener(fenshiScroll);
        initCompositeStockTab();
        FrameLayout.LayoutParams topViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topViewParam.gravity = Gravity.TOP;
        // Added after the XML children, so the FrameLayout draws the header over the scroll view.
        // The button added next is drawn over both.
        addView(topView, topViewParam);

        topBt = new ImageView(getContext());
        topBt.bringToFront();
        topBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the page back to its very top and logs the tap as a page event.
                fenshiScroll.smoothScrollTo(0, 0);
                StatUtils.logCurrentPageEvent("zhiding");
            }
        });
        topBt.setVisibility(INVISIBLE);

        int length = getResources().getDimensionPixelSize(R.dimen.default_360dp_of_32);
        // The button is square, with this dimension as its side.
        LayoutParams topBtLayout = new LayoutParams(length, length);
        topBtLayout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        topBtLayout.bottomMargin = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_margin_bottom);
        topBtLayout.rightMargin = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_margin_right);
        addView(topBt, topBtLayout);
    }

    /**
     * Must run after topView is inflated, because it looks the tab up inside topView.
     */
    private void initCompositeStockTab() {
        compositeStockTab = topView.findViewById(R.id.composite_stock_tab);
        compositeStockTab.setOnTabClick(new NavigationTab.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // The scroll is posted rather than run at once, so it happens on a later pass of
                // the UI thread's message loop, after the current click has been handled.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls to the offset from getRealTopOfTabLayout rather than to 0, so
                        // the page stops where the tab area begins.
                        fenshiScroll.smoothScrollTo(0,fenshiScroll.getRealTopOfTabLayout());
                    }
                });
            }
        });
        // Touches that reach the tab container itself are consumed here, so they do not pass
        // through to the scroll view drawn beneath it. Child views that handle a touch first are
        // not affected.
        compositeStockTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        compositeStockTab.findViewById(R.id.bottom_divider).setVisibility(VISIBLE);
    }

    /**
     * 是否显示头部导航的view和回到顶部的view
     *
     * @param show
     */
    public void showTopViewAndBt(boolean show) {
        // Hiding uses INVISIBLE, not GONE, so both views keep their layout while hidden.
        int visible = show ? VISIBLE : INVISIBLE;
        if (topBt != null) {
            // The image is set again on every call so that it follows the current theme.
            topBt.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.drawable_topbt));
            if (show) {
                doShowAnimation();
            } else {
                // Hiding happens at once, with no reverse animation.
                topBt.setVisibility(visible);
            }

        }
        if (topView != null) {
            topView.setVisibility(visible);
        }
    }

    /**
     * Shows exactly one of the two headers, and GONE keeps the hidden one from taking space. Does
     * nothing until compositeStockTab has been set during inflation.
     */
    public void setCompositeStockTab(boolean compositeStock) {
        if (compositeStockTab != null) {
            if (!compositeStock) {
                topBar.setVisibility(VISIBLE);
                compositeStockTab.setVisibility(GONE);
            } else {
                topBar.setVisibility(GONE);
                compositeStockTab.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 滚动到headerView位置
     */
    public void scroll2PageHeaderView() {
        if (fenshiScroll != null) {
            fenshiScroll.smoothScrollTo(0, 0);
        }
    }

    public void scroll2TopViewMode(boolean pagerDown) {
        if (fenshiScroll != null) {
            // pagerDown is passed through to the scroll view unchanged.
            fenshiScroll.smoothScrollToTopMode(pagerDown);
        }
    }

    private void doShowAnimation() {
        // The start offset is the bottom margin plus the button size, which puts the button's top
        // edge at about the parent's bottom edge. For example, a 20px margin and a 64px button
        // start 84px down and slide up to 0 over 300 ms.
        int length = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_margin_bottom)
                + getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_32);
        ObjectAnimator animator = ObjectAnimator.ofFloat(topBt, "translationY", length, 0);
        animator.setDuration(MILLS_BTN_ANIMATION);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The button becomes visible only when the motion begins, so it never flashes in
                // its final spot first.
                topBt.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

}
