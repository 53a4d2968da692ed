package com.evtanix.plat.android;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * 主界面的基类：根布局为侧滑抽屉，主内容放在 getDrawerChildContent() 中，侧滑菜单为 id 为 menu 的视图
 */
public class TabActivity extends RazorActivity {

    /** 侧滑菜单占屏幕宽度的比例 */
    public static final float MENU_WIDTH_RATIO = 0.8f;

    public DrawerLayout mDrawerLayout;
    public FrameLayout mDrawerChildContent;
    public FrameLayout mMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawerLayout = new DrawerLayout(this);
        mDrawerChildContent = new FrameLayout(this);
        mDrawerLayout.addView(mDrawerChildContent, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMenuView = new FrameLayout(this);
        mMenuView.setId(R.id.menu);
        int menuWidth = (int) (getResources().getDisplayMetrics().widthPixels * MENU_WIDTH_RATIO);
        DrawerLayout.LayoutParams menuParams = new DrawerLayout.LayoutParams(menuWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.gravity = Gravity.START;
        mDrawerLayout.addView(mMenuView, menuParams);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setContentView(mDrawerLayout);
    }

    public ViewGroup getRootView() {
        return mDrawerLayout;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public ViewGroup getDrawerChildContent() {
        return mDrawerChildContent;
    }

    public void openDrawerLayout() {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void closeDrawerLayout() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }
}
