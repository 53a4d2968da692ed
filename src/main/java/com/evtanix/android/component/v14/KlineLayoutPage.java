/*
 * Container page with a hidden title bar that registers popup guides when brought to the
 * foreground and clears GuideManager state when sent to the background. The menu, bottom-bar and
 * inflate callbacks return false or do nothing.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.KlineVerticalToolBar;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.util.GuideManager;

import unnamed.CurveConfig;
import unnamed.TitleStruct;

/**
 * <p>====================================</p>
 * <p>description: k线弹窗引导用的界面</p>
 * <p>====================================</p>
 */
public class KlineLayoutPage extends RelativeLayout implements ComponentContainer{

    /**
     * Created lazily on the first getTitleStruct call and set invisible, so every later call
     * returns that same hidden title.
     */
    public TitleStruct titleBarStruct; //header配置
    /**
     * 具有两个参数的构造方法(该构造用于在layout xml中使用)
     */
    public KlineLayoutPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        if (titleBarStruct == null) {
            titleBarStruct = new TitleStruct();
            titleBarStruct.setVisible(false);
        }
        return titleBarStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {
        // Resets the shared GuideManager so that guides registered while in the foreground do not
        // stay active after the page leaves.
        GuideManager.getInstance().reset();
    }

    @Override
    public void onComponentContainerForeground() {
        registerGuide();
    }

    /**
     * Without a curve view found under this page, no guide is registered. Otherwise the curve
     * guide is registered, and the toolbar guide is added only when the curve's rid is not a
     * secondary kind and a toolbar is found.
     */
    private void registerGuide() {
        CurveSurfaceView fsCurveView = GuideManager.getInstance().findFenshiCurveView(this);
        if (fsCurveView == null) {
            return;
        }
        int rid = fsCurveView.getmRid();
        fsCurveView.registerPopGuide();
        boolean isKindSecondary = CurveConfig.isKindSecondary(rid);
        if (!isKindSecondary) {
            KlineVerticalToolBar toolBar = GuideManager.getInstance().findToolBar(this);
            if (toolBar != null) {
                toolBar.registerPopGuide();
            }
        }
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * 具有一个参数的构造方法(该构造用于在java代码中显示的new 一个对象)
     */
    public KlineLayoutPage(Context context) {
        super(context);
    }
}
