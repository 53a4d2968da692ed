/*
 * Holds the scroller at R.id.scrollview and the node creator it contains, and forwards container
 * events to every node the creator returns: foreground, background and removal. Background changes
 * go to the creator. onFinishInflate resolves both references, so any call before inflation
 * completes meets null fields. On foreground, the ad reference is read again before the nodes are
 * notified.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.plat.android.R;

/**
 * 首页的动态节点区：包住带顶部标签栏的 FirstpageFrameLayout 及其中按配置生成节点的
 * FirstpageNodeCreatorQs。页面不会再往里找组件，所以由它把前台、后台、移除转给各节点。
 */
public class FirstPageDynamicQs extends FrameLayout {

    public FirstpageNodeCreatorQs nodeCreator;

    public FirstpageVerticalScroller scrollView;

    /**
     * 节点区顶部的广告，节点重建后在回到前台时更新
     */
    public AdsYunYingQsAd mAdsYunYing;

    public FirstPageDynamicQs(Context context) {
        super(context);
    }

    public FirstPageDynamicQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        scrollView = (FirstpageVerticalScroller) findViewById(R.id.scrollview);
        // Throws ClassCastException if the scroller's mPullToRefreshScrollView is not a
        // FirstpageNodeCreatorQs.
        nodeCreator = (FirstpageNodeCreatorQs) scrollView.mPullToRefreshScrollView;
        mAdsYunYing = nodeCreator.mAdsYunYing;
    }

    public void changeBackground() {
        nodeCreator.changeBackground();
    }

    public void onComponentContainerForeground() {
        mAdsYunYing = nodeCreator.mAdsYunYing;
        for (AbsFirstpageNodeQs node : nodeCreator.getAbsFirstpageNode()) {
            node.onForeground();
        }
    }

    public void onComponentContainerBackground() {
        for (AbsFirstpageNodeQs node : nodeCreator.getAbsFirstpageNode()) {
            node.onBackground();
        }
    }

    public void onComponentContainerRemove() {
        for (AbsFirstpageNodeQs node : nodeCreator.getAbsFirstpageNode()) {
            node.onRemove();
        }
    }
}
