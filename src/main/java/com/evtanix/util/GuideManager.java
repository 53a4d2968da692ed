/*
 * Keeps a single shared queue of guides and shows them one at a time. addGuide enqueues without
 * duplicates. tryShowGuide takes the first guide off the queue, shows it with a shared listener
 * and sets isShowing and isPending, which block any further guide. A guide calls
 * onGuideShow(false) to skip straight to the next one, or onGuideDismiss when it closes. Both
 * entry points do nothing while GuideConfig auto-test is open. The find methods walk view trees to
 * locate the views guides attach to.
 */
package com.evtanix.util;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.StockBaseMMPriceView;
import com.evtanix.android.component.curve.view.BidVerticalPage;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiVerticalPage;
import com.evtanix.android.view.KlineVerticalToolBar;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuideConfig;

/**
 * 引导　管理类
 */
public class GuideManager {

    public static final int DELAY_SHORT = 250;
    public static final int DELAY_LONG = 500;
    public static final int SHOW_LIMIT = 2;

    public static GuideManager instance;

    public List<Guide> guides = new ArrayList<>();
    /**
     * Both flags must be false for a guide to start. onGuideShow(false) and reset clear isPending,
     * but onGuideDismiss clears only isShowing.
     */
    public boolean isShowing = false;
    public boolean  isPending = false;
    public GuideListener guideListener;

    private void clearGuides() {
        if (guides != null) {
            guides.clear();
        }
    }

    /**
     * Only creation is synchronized. The queue and the flags have no locking.
     */
    public synchronized static GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
        }
        return instance;
    }

    private Guide getFirstGuide() {
        if (guides == null || guides.size() <= 0) {
            return null;
        }
        Guide guide = guides.get(0);
        return guide;
    }

    private void showNextGuide() {
        if (guides == null || guides.size() <= 0) {
            return;
        }
        if (isShowing) {
            return;
        }
        if (isPending) {
            return;
        }
        Guide guide = getFirstGuide();
        if (guide == null) {
            return;
        }
        // The guide leaves the queue before it is shown, so the later removeGuide from
        // onGuideDismiss finds nothing and only resets isShowing.
        forgetGuide(guide);

        if (guideListener == null) {
            // Created once and reused for every guide.
            guideListener = new GuideListener() {
                @Override
                public void onGuideDismiss(Guide guide) {
                    removeGuide(guide);
                }

                @Override
                public void onGuideShow(boolean isRight) {
                    // false clears both flags and immediately tries the next queued guide, so
                    // several guides reporting false can chain through the queue.
                    if (!isRight) {
                        isShowing = false;
                        isPending = false;
                        showNextGuide();
                    }
                }
            };
        }
        guide.showGuide(guideListener);
        // The flags are set only after showGuide returns.
        isShowing = true;
        isPending = true;
    }

    private void removeGuide(Guide guide) {
        if (guides == null) {
            return;
        }
        if (guides.contains(guide)) {
            guides.remove(guide);
        }
        isShowing = false;
    }

    private void forgetGuide(Guide guide) {
        if (guide != null) {
            guides.remove(guide);
            isShowing = false;
        }
    }

    public void addGuide(Guide guide) {
        if (GuideConfig.isAutoTestOpen()) {
            return;
        }

        if (guides == null) {
            guides = new ArrayList<>();
        }
        // Duplicates are detected by equals and dropped, and null is ignored.
        if (guide != null && !guides.contains(guide)) {
            guides.add(guide);
        }
    }

    public KlineVerticalToolBar findToolBar(View view) {
        // Returns null when the view has no child with this id.
        KlineVerticalToolBar bar = (KlineVerticalToolBar) view.findViewById(R.id.verticaltoolbar);
        if (bar != null) {
            return bar;
        }
        return null;
    }

    /**
     * Depth-first, children in index order. Views that are not VISIBLE are skipped together with
     * their whole subtree.
     */
    public StockBaseMMPriceView findMMPriceView(View view) {
        StockBaseMMPriceView mmPriceView = null;
        if (view == null) {
            return null;
        }
        if (view instanceof StockBaseMMPriceView && view.getVisibility() == View.VISIBLE) {
            return ((StockBaseMMPriceView) view);
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                mmPriceView = findMMPriceView(child);
                // The instanceof test also rejects null results from children.
                if (mmPriceView instanceof StockBaseMMPriceView && mmPriceView.getVisibility() == View.VISIBLE) {
                    return mmPriceView;
                }
            }
        } else {
            return mmPriceView;
        }
        return mmPriceView;
    }

    public void tryShowGuide() {
        if (GuideConfig.isAutoTestOpen()) {
            return;
        }

        showNextGuide();
    }

    /**
     * Inside a group, only a visible FenshiVerticalPage ends the loop early. Otherwise the result
     * of the last child is returned. For a group with children [a plain CurveSurfaceView, a
     * TextView], the TextView yields null, so the group returns null.
     */
    public CurveSurfaceView findFenshiCurveView(View view){
        CurveSurfaceView surface = null;
        if (view == null) {
            return null;
        }
        if (view instanceof CurveSurfaceView && view.getVisibility() == View.VISIBLE) {
            return ((CurveSurfaceView) view);
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                surface = findFenshiCurveView(child);
                if (surface instanceof FenshiVerticalPage && surface.getVisibility() == View.VISIBLE) {
                    return surface;
                }
            }
        } else {
            return surface;
        }
        return surface;
    }

    public void reset() {
        isPending = false;
        isShowing = false;
        // Clears both flags and empties the queue, so any waiting guide is discarded.
        clearGuides();
    }

    //查找盘口
    public CurveSurfaceView findCurveSurface(View gdPage) {
        CurveSurfaceView surface = null;
        if (gdPage == null) {
            return null;
        }
        if (gdPage instanceof CurveSurfaceView) {
            return ((CurveSurfaceView) gdPage);
        }
        if (gdPage instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) gdPage).getChildCount(); i++) {
                surface = findCurveSurface(((ViewGroup) gdPage).getChildAt(i));
                if (surface instanceof BidVerticalPage) {
                    return surface;
                }
            }
        }
        return surface;
    }

    /**
     * showGuide receives the shared listener and reports back through it.
     */
    public static interface Guide {
        public void showGuide(GuideListener guideListener);
    }

    public static interface GuideListener {
        /**
         * false makes the manager move straight to the next guide.
         */
        public void onGuideShow(boolean isRight);

        public void onGuideDismiss(Guide guide);
    }
}
