/*
 * Shows the three margin-trading query tabs (credit, financing debt and short-selling debt),
 * building each tab's view only when it is first shown. Built views are cached in views under
 * their tab index. Their components are registered with tabManager, which then gets numbered
 * lifecycle events as tabs are left, reused and shown. A model update listener set here is passed
 * to the views already built and to each one built later.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.rzrq.RZRQCreditQuery;
import com.evtanix.android.weituo.rzrq.RZRQliabilityCollectQuery;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ModelUpdateListener;
import unnamed.StatisticsUtil;
import unnamed.TabInfo;
import unnamed.UmsEventFactory;

/**
 * 
 * 信用交易融资融券的TabContentView
 */
public class ZcfZTabContentView extends TabContentView {
    /**
     * 信用查询
     */
    public static final int CREDIT_QUERY_INDEX = 0;

    /**
     * 融资查询负债
     */
    public static final int RZ_LIABILITY_QUERY_INDEX = 1;

    /**
     * 融券查询负债
     */
    public static final int RQ_LIABILITY_QUERY_INDEX = 2;


    /**
     * Kept so views inflated later in initView(int) get the same listener as the ones that exist
     * now.
     */
    public ModelUpdateListener mOnModelUpdateListener;

    public ZcfZTabContentView(Context context) {
        super(context);
    }

    public ZcfZTabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isIndexValid(int index) {
        // True only for 0 <= index < tabList.size(). A null list always gives false.
        if(index >= 0 && tabList != null && tabList.size() > index){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initView(List<TabInfo> tabList, int firstSelectedIndex,
            String showIteminstanceid, String jumpType) {
        // A new tab list of a different size makes the cached views useless. Events 3 and 4 go out
        // before clearAll, so the old components are told before they are dropped. On the first
        // call tabList is null and this is skipped.
        if (this.tabList != null && tabList.size() != this.tabList.size()) {
            dispatchEvent(3);
            dispatchEvent(4);
            clearAll();
        }
        this.tabList = tabList;
        mSelectIndex = firstSelectedIndex;
        // A cached view is reused and gets event 5. Otherwise it is inflated, and an index outside
        // 0–2 or the list's range gives null.
        View view = views.get(mSelectIndex);
        if (view == null) {
            view = initView(mSelectIndex);
        } else {
            dispatchEvent(5);
        }
        if (view != null) {// view为null 添加一个view为null的view 会挂掉
            removeAllViews();
            addView(view);
        }
    }

    @Override
    public void onTabChange(View view, int oldIndex, int newSelectedIndex) {
        if (oldIndex != newSelectedIndex) {
            mSelectIndex = newSelectedIndex;
            // The old tab's components get event 3 before the views are swapped.
            tabManager.dispatchEvent(3, tabComponents.get(oldIndex));

            View newView = null;
            removeAllViews();
            newView = views.get(mSelectIndex);
            List<Component> targetList = null;
            if (newView == null) {
                newView = initView(mSelectIndex);
                // For a fresh view its components were just registered by initView(int), so event
                // 5 is sent only to reused views.
                targetList = tabComponents.get(mSelectIndex);
            } else {
                targetList = tabComponents.get(mSelectIndex);
                tabManager.dispatchEvent(5, targetList);
            }

            if (newView == null) {
                // If no view can be built, the container stays empty, since removeAllViews has
                // already run.
                return;
            }
            addView(newView);
            // Event 2 goes to the new tab's components whether the view was cached or fresh.
            // refresh() sends the same event.
            tabManager.dispatchEvent(2,
                    targetList);
            TabInfo tabItemInfo = tabList.get(newSelectedIndex);
            if (tabItemInfo != null) {
                if (tabItemInfo.getCbasId() != null) {
                    // A usage statistics event is reported only for tabs that carry an id.
                    StatisticsUtil.reportEvent(getContext(), UmsEventFactory.getUmsEvent(getContext(),
                            tabItemInfo.getCbasId()));
                }
            }
        }
    }

    /**
     * Only cached views are cleared, and views not yet inflated are not affected. The SparseArray
     * is walked by position through keyAt, so gaps in the tab indices are handled.
     */
    public void clear() {
        if (this.views == null) {
            return;
        }
        int count = this.views.size();
        for (int i = 0; i < count; i++) {
            int key = this.views.keyAt(i);
            ViewGroup ob = this.views.get(key);
            if (ob instanceof RZRQCreditQuery) {
                ((RZRQCreditQuery) ob).clear();
            }
            if (ob instanceof RZRQliabilityCollectQuery) {
                ((RZRQliabilityCollectQuery) ob).clear();
            }
        }
    }

    public void refresh() {
        // Re-sends event 2 to the current tab's components without rebuilding or re-adding the
        // view.
        List<Component> targetList = tabComponents.get(mSelectIndex);
        tabManager.dispatchEvent(2,
                targetList);
    }


    @Override
    public void onTabClick(View currentView, int currIndex) {
    }

    /**
     * 设置更新model数据监听器
     *
     * @param onModelUpdateListener
     */
    public void setOnModelUpdateListener(
            ModelUpdateListener onModelUpdateListener) {
        this.mOnModelUpdateListener = onModelUpdateListener;
        if (this.views == null) {
            return;
        }
        int count = this.views.size();
        for (int i = 0; i < count; i++) {
            int key = this.views.keyAt(i);
            ViewGroup ob = this.views.get(key);
            if (ob instanceof RZRQCreditQuery) {
                ((RZRQCreditQuery) ob)
                        .setOnModelUpdateListener(mOnModelUpdateListener);
            }
            if (ob instanceof RZRQliabilityCollectQuery) {
                ((RZRQliabilityCollectQuery) ob)
                        .setOnModelUpdateListener(mOnModelUpdateListener);
            }
        }
    }

    /**
     * 初始化View
     */
    private View initView(int index) {
        ViewGroup newView = null;
        if(isIndexValid(index)){
            TabInfo item = tabList.get(index);
            if (item != null) {
                // The credit tab has its own layout and hides its header's top divider. The cast
                // to RZRQCreditQuery is not type-checked, so the layout's root must be that class.
                if (index == CREDIT_QUERY_INDEX) {
                    newView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                            R.layout.page_weituo_rzrq_credit_query, this,
                            false);
                    View headView = newView.findViewById(R.id.dragable_listview_header);
                    if (headView instanceof DragableListViewItemExt) {
                        ((DragableListViewItemExt) headView).setTopDividerVisiable(View.GONE);
                    }
                    ((RZRQCreditQuery) newView)
                            .setOnModelUpdateListener(mOnModelUpdateListener);
                } else if (index == RZ_LIABILITY_QUERY_INDEX) {
                    // Tabs 1 and 2 inflate the same layout and differ only by mCurrentType, 0 for
                    // financing and 1 for short selling.
                    newView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                            R.layout.page_weituo_rzrq_rq_liability_query, this,
                            false);
                    if (newView instanceof RZRQliabilityCollectQuery) {
                        ((RZRQliabilityCollectQuery) newView).mCurrentType = 0;
                        ((RZRQliabilityCollectQuery) newView)
                                .setOnModelUpdateListener(mOnModelUpdateListener);
                    }
                } else if (index == RQ_LIABILITY_QUERY_INDEX) {
                    newView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                            R.layout.page_weituo_rzrq_rq_liability_query, this,
                            false);
                    if (newView instanceof RZRQliabilityCollectQuery) {
                        ((RZRQliabilityCollectQuery) newView).mCurrentType = 1;
                        ((RZRQliabilityCollectQuery) newView)
                                .setOnModelUpdateListener(mOnModelUpdateListener);
                    }
                }
            }
        }

        // Only views that were built are cached and registered. The registration fills
        // tabComponents and scrollStateListeners under this index, and onTabChange and refresh
        // look them up there.
        if (newView != null) {
            views.put(index, newView);
            tabManager.findTabComponents(newView, index, tabComponents);
            tabManager.findTopViewModeListener(newView, index,
                    scrollStateListeners);
        }
        return newView;
    }

}
