/*
 * Switches one container ViewGroup between child pages keyed by frame id. Builder collects the
 * parent controller, the container and an optional whitelist of ids. navigateById checks the id,
 * takes the page from mPages or creates it through UIControllerFactory, sends the previous
 * foreground page to the background, makes the page's view the container's only child, and then
 * sends the page EVENT_ONFOREGROUND. mPages and mCurrentPage carry state between calls, and
 * controller and container must be set before the first navigation.
 */
package com.evtanix.lib.uiframework.extention;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.HxIntent;
import unnamed.RuntimeParam;
import unnamed.UIControllerFactory;

/**
 * 在一个容器View中按页面id切换显示的子页面：每个页面的UIController在首次显示时创建并缓存，
 * 切换时上一个页面退到后台，新页面的View放入容器后接收参数并回到前台
 */
public class PageStack {
    public HXUIController mController;
    public ViewGroup mContainer;
    public int[] mFrameIds;
    /**
     * Nothing in this class removes an entry, so a revisited page keeps its controller and its
     * view.
     */
    public SparseArray<HXUIController> mPages = new SparseArray<>();
    public HXUIController mCurrentPage;

    public PageStack(Builder builder) {
        this.mController = builder.controller;
        this.mContainer = builder.container;
        this.mFrameIds = builder.frameIds;
    }

    /**
     * 显示页面frameId并把param传给它；frameIds不为空时只接受其中的页面
     */
    public void navigateById(int frameId, RuntimeParam param) {
        if (!isStackFrame(frameId)) {
            return;
        }
        HXUIController page = mPages.get(frameId);
        // A new page receives param only inside its HxIntent. A cached page receives it as
        // EVENT_DISPATCH_PARAM, and a null param sends nothing.
        if (page == null) {
            HxIntent intent = new HxIntent(frameId);
            intent.setParam(param);
            page = UIControllerFactory.create(mController.getUIManager(), frameId, intent, mController);
            // If the factory cannot build the page, nothing changes: the current page stays in
            // front and nothing is cached.
            if (page == null) {
                return;
            }
            mPages.put(frameId, page);
        } else if (param != null) {
            page.dispatchLifecycleEvent(HXUIController.EVENT_DISPATCH_PARAM, param);
        }
        // Navigating to the page already shown skips the background event but still sends
        // EVENT_ONFOREGROUND below.
        if (mCurrentPage != null && mCurrentPage != page && mCurrentPage.getState() == HXUIController.STATE_FOREGROUND) {
            mCurrentPage.dispatchLifecycleEvent(HXUIController.EVENT_ONBACKGROUND);
        }
        View view = page.getView();
        // A View can have only one parent, so it is detached from any other ViewGroup before
        // addView. removeAllViews then leaves it as the container's only child.
        if (view != null && view.getParent() != mContainer) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContainer.removeAllViews();
            mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mCurrentPage = page;
        page.dispatchLifecycleEvent(HXUIController.EVENT_ONFOREGROUND);
    }

    private boolean isStackFrame(int frameId) {
        // A null whitelist accepts every id; an empty array rejects every id.
        if (mFrameIds == null) {
            return true;
        }
        for (int id : mFrameIds) {
            if (id == frameId) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        public HXUIController controller;
        public ViewGroup container;
        public int[] frameIds;

        public Builder setController(HXUIController controller) {
            this.controller = controller;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setFrameIds(int[] frameIds) {
            this.frameIds = frameIds;
            return this;
        }

        public PageStack build() {
            return new PageStack(this);
        }
    }
}
