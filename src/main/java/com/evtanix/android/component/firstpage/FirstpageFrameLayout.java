/*
 * Overlays an inflated tab bar on its required FirstpageVerticalScroller child, keeping the bar
 * pinned to the top while the content scrolls. Clicks on this bar go to the scroller. showTopView
 * toggles the bar, and FirstPageTabLayout reaches it through getTopBar.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class FirstpageFrameLayout extends FrameLayout {

	public FirstPageTabBar topBar;

    public View topView;

    public FirstpageFrameLayout(Context context) {
		super(context);
	}

	public FirstPageTabBar getTopBar() {
		return topBar;
	}

    /**
     * 刷新topbar主题
     */
	public void initTheme() {
        topBar.initTheme();
    }



	public FirstpageFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FirstpageFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public static final int DIVIDER_HEIGHT = 2;

    @Override
	public void onFinishInflate() {
		super.onFinishInflate();
		FirstpageVerticalScroller mScrollView = (FirstpageVerticalScroller) findViewById(R.id.scrollview);
		// The layout must contain a FirstpageVerticalScroller with id scrollview; without one,
		// inflation fails here.
		if (mScrollView == null) {
			throw new NullPointerException("FirstpageFrameLayout Must contain one FirstpageVerticalScroller");
		}
		// Tab bar height plus 2 px for the divider.
		final int topHeight = getResources().getDimensionPixelSize(R.dimen.fenshi_tabbar_height) + DIVIDER_HEIGHT;
        topView = LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_tabbar, null);

        if (topView == null) {
            throw new NullPointerException("topView is null");
        }
        topView.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
		// Starts invisible until showTopView reveals it; INVISIBLE keeps the bar's space rather
		// than removing it.
		topView.setVisibility(INVISIBLE);
		topView.bringToFront();

		// 初始化顶部标签栏
		topBar = (FirstPageTabBar) topView.findViewById(R.id.tabbar);
		topBar.addTabClickListener(mScrollView);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, topHeight,
                Gravity.TOP);
        // Added as the last child, so it draws above the scroller.
        addView(topView, lp);
	}

    /**
     * 显示或隐藏顶部topbar
     * @param flag  true显示topbar，false隐藏topbar
     */
    public void showTopView(boolean flag) {
        int visibility;
        if (flag) {
            visibility = VISIBLE;
        } else {
            visibility = INVISIBLE;
        }
        if (topView != null) {
            topView.setVisibility(visibility);
        }
    }
}
