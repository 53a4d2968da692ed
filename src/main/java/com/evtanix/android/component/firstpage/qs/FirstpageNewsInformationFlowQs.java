/*
 * Hosts a tabbed news feed on the home page: a ViewPager whose pages are inflated lazily by
 * numeric tab id, a tab strip bound to it, and a second "fork" strip that gets pinned into the
 * surrounding FirstpageFrameLayout once the enclosing scroll view passes the tabs. Content updates
 * turn a JSON list of entry titles into the ordered ids list, which drives the adapter's page
 * count, titles and layouts. The enclosing scroll view calls back on every scroll; this shows or
 * hides the pinned tabs, loads the next page of the current feed, and swaps the first tab of the
 * app's tab widget for a refresh button. Per-page refresh state lives in refreshStatus, indexed in
 * step with ids, and is polled by refreshRunnable until the page requests finish.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.component.NewsBase;
import com.evtanix.android.component.NewsGroup;
import com.evtanix.android.component.NewsShenGangListView;
import com.evtanix.android.component.NewsTouTiao;
import com.evtanix.android.component.NewsZixuan;
import com.evtanix.android.component.firstpage.FirstpageFrameLayout;
import com.evtanix.android.component.firstpage.InternalScrollViewSDK9;
import com.evtanix.android.component.firstpage.bean.EntryItem;
import com.evtanix.android.component.firstpage.feedflow.ExpandedTabLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.AutofitViewPager;
import com.evtanix.android.view.LoadingLayout;
import com.evtanix.android.view.TabItemView;
import com.evtanix.android.view.TabWidget;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.gson.GsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.FirstpageNodeEntity;
import unnamed.NodeDataCallback;
import unnamed.UiThreadHelper;

/**
 * Registers itself as click, page-change, tab and scroll listener. The ancestor scroll view and
 * frame it depends on are found lazily by calcActualHeightMethod, not at inflation.
 */
public class FirstpageNewsInformationFlowQs extends AbsFirstpageNodeQs implements View.OnClickListener, ViewPager.OnPageChangeListener,
    ExpandedTabLayout.OnTabSelectedListener, InternalScrollViewSDK9.ScrollChangedListener {
    public static final int DEFAULT_VISIBILITY_LOCK_TIME = 150;
    /**
     * Values stored in refreshStatus[i][0]; a page counts as refreshing only while its row holds
     * "1".
     */
    public static final String REFRESH_TYPE_REFRESHING = "1";
    public static final String REFRESH_TYPE_COMPLETE = "0";
    /**
     * Fallback tab ids, used only when no content arrives and ids is still empty; getTitle maps
     * them to 要闻, 滚动 and 机会.
     */
    public static final int[] DEFAULT_TAB = {5, 8, 9};

    public TextView tvMore = null;
    public ImageView ivMore = null;
    public FrameLayout flTablayout = null;
    public ExpandedTabLayout tablayout = null;
    /**
     * A second strip bound to the same pager. setForkTab moves it into the ancestor frame so it
     * stays on screen when the inline tablayout has scrolled away.
     */
    public ExpandedTabLayout tablayoutFork = null;
    public LinearLayout llViewPager = null;
    public AutofitViewPager viewpager = null;
    public View firstPageDynamicQs = null;
    public FirstpageFrameLayout firstpageFrameLayout = null;
    public InternalScrollViewSDK9 scrollView = null;
    public View newsFlow = null;
    public InnerPageAdapter adapter = null;
    /**
     * Minimum height applied to the pager in onForeground; stays -1 until the ancestor frame has
     * been found.
     */
    public int actualHeight = -1;
    /**
     * Tab ids in page order. Adapter position i shows the page for ids.get(i), and refreshStatus
     * row i belongs to the same page.
     */
    public List<Integer> ids = new ArrayList<>();
    /**
     * Cache of inflated pages keyed by tab id, not by position, so a page keeps its view when its
     * position moves.
     */
    public SparseArray<View> views = new SparseArray<View>();
    /**
     * Scroll position past which the fork tab strip is shown; dyShowRefresh is always 100 px
     * further, the point where the refresh tab replaces the first app tab.
     */
    public int dyShowTab = 0;
    public int dyShowRefresh = 0;
    /**
     * When true, the next scroll callback recomputes the thresholds, because layout positions may
     * have changed since they were last computed.
     */
    public boolean isNeedCalcInitialValueByScroll = true;
    public boolean isFirstpageNaviBarSlide;
    /**
     * Formats the "更新于：" labels as month-day hour:minute.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
    public LoadingLayout headerLayout;
    public int headerHeight;
    /**
     * One row per page in ids order: [refresh state, time label]. It starts empty and is grown by
     * onContentUpdate and checkAndAddZiXuan.
     */
    public String[][] refreshStatus = new String[0][];
    public int currentIndex = 0;
    public FrameLayout containerRoot = null;
    public FirstPageNaviBarQs mNaviBarQs = null;
    /**
     * Set by the touch listener that calcActualHeightMethod installs on the scroll view.
     * onScrollChanged toggles the refresh tab only while this is true.
     */
    public boolean isTouchByUser = false;
    /**
     * Last known result of dy > dyShowTab; the fork strip is rebuilt only when this flips.
     */
    public boolean isShowTopView;

    public FirstpageNewsInformationFlowQs(Context context) {
        this(context, null);
    }

    public FirstpageNewsInformationFlowQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters here. init binds the pager and tabs first, and resetFirstPageOffset then keeps
     * polling until the scroll view is known before scrolling it to the top.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOffsetTopAndBottom(-1);
        setFocusable(true);
        setFocusableInTouchMode(true);
        init();
        resetFirstPageOffset();
    }

    /**
     * Computes the scroll thresholds from where the news flow root sits, plus 40dp, minus the
     * navigation bar height in sliding mode. Example: root at y=1200, dp_40=120 px, nav bar 150 px
     * gives dyShowTab 1170 and dyShowRefresh 1270.
     */
    private void calcInitialValue() {
        if (scrollView != null) {
            newsFlow = scrollView.findViewById(R.id.firstpage_news_flow_root);
        }
        int y = 0;
        if (isFirstpageNaviBarSlide && mNaviBarQs != null) {
            y = mNaviBarQs.getHeight();
        }
        // Before the scroll view is known, newsFlow is usually null, so the node's own top is used
        // instead.
        if (newsFlow != null) {
            dyShowTab = (int) (newsFlow.getY() + getResources().getDimension(com.chad.library.R.dimen.dp_40) - y);
        } else {
            dyShowTab = (int) (getTop() + getResources().getDimension(com.chad.library.R.dimen.dp_40) - y);
        }
        dyShowRefresh = dyShowTab + 100;
    }

    /**
     * Binds the adapter before setupWithViewPager so both tab strips read page titles from it. The
     * scroll view is not known yet, so the thresholds computed at the end are only provisional.
     */
    private void init() {
        tvMore = (TextView) findViewById(R.id.tv_more);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        flTablayout = (FrameLayout) findViewById(R.id.fl_tablayout);
        tablayout = (ExpandedTabLayout) findViewById(R.id.tablayout);
        tablayoutFork = (ExpandedTabLayout) findViewById(R.id.tablayout_fork);
        llViewPager = (LinearLayout) findViewById(R.id.ll_vp);
        viewpager = (AutofitViewPager) findViewById(com.evtanix.zzyq.R.id.viewpager);
        tvMore.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        adapter = new InnerPageAdapter();
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(this);
        // Keeps up to 15 pages on each side alive, so for usual tab counts pages are rarely
        // destroyed when switching.
        viewpager.setOffscreenPageLimit(15);
        tablayout.setupWithViewPager(viewpager);
        tablayout.addOnTabSelectedListener(this, 0);
        tablayoutFork.setupWithViewPager(viewpager);
        tablayoutFork.setVisibility(View.GONE);
        FunctionManager fuction = MiddlewareProxy.getFunctionManager();
        if (fuction != null) {
            // Sliding-navigation mode is on only when the configured value equals exactly 10000.
            // With no function manager it stays false.
            isFirstpageNaviBarSlide = fuction.getInt("is_firstpage_navi_bar_slide", 0) == 10000;
        }
        if (getResources().getBoolean(R.bool.is_firstpage_newsinformation_title_hide)) {
            findViewById(R.id.ll_information_title).setVisibility(View.GONE);
        }

        initHeaderLayout();

        initTabRefreshView();

        calcInitialValue();
    }

    /**
     * Builds the pull-to-refresh header, inserts it above the pager, and hides it with negative
     * top padding equal to its measured height. refreshCurrentTab and checkRefreshView show it
     * again by setting the padding to 0.
     */
    private void initHeaderLayout() {
        String pullLabel = this.getResources().getString(R.string.pull_to_refresh_pull_label);
        String refreshingLabel = this.getResources().getString(R.string.pull_to_refresh_refreshing_label);
        String releaseLabel = this.getResources().getString(R.string.pull_to_refresh_release_label);
        headerLayout = new LoadingLayout(getContext(), 1, releaseLabel, pullLabel, refreshingLabel);
        headerLayout.isShowTimeLabel(true);
        llViewPager.addView(headerLayout, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 确保headerLayout在LayoutParams设置以后已经重新计算宽高
        headerLayout.measure(ViewGroup.getChildMeasureSpec(0, 0, LinearLayout.LayoutParams.MATCH_PARENT), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // With an unspecified height spec this is the header's natural height, and that value is
        // what hides it exactly.
        headerHeight = headerLayout.getMeasuredHeight();

        llViewPager.setPadding(0, -headerHeight, 0, 0);
    }

    /**
     * Builds the refresh button that temporarily takes the first slot of the app's tab widget.
     * showTabRefreshView calls this again if onRemove has cleared it.
     */
    private void initTabRefreshView() {
        tabRefresh = new TabItemView(getContext());
        tabRefresh.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tabRefresh.setContentDescription(getResources().getString(R.string.refresh_text));
        tabRefresh.setText(getResources().getString(R.string.refresh_text));
        tabRefresh.setIconResId(ThemeManager.getDrawableRes(getContext(), R.drawable.news_infomation_refresh));
        tabRefresh.setClickable(true);
        tabRefresh.setSelected(true);
        tabRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity because the refresh tab is built in code; the "more" views are
        // matched by their layout ids.
        if (v == tabRefresh) {
            refreshCurrentTab();
        } else if (v.getId() == R.id.tv_more || v.getId() == R.id.iv_more) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1564));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Saves the outgoing page's outer scroll position in its tag, then scrolls back to the
     * incoming page's saved position, but never above dyShowTab. Example: with dyShowTab 1170, a
     * page left at 3000 returns to 3000, while a page with no tag (0) scrolls to 1170.
     * getChildAt(position) assumes child order matches page order, which the adapter's
     * notifyDataSetChanged keeps.
     */
    @Override
    public void onPageSelected(int position) {
        if (currentIndex == position) {
            return;
        }
        // Runs first so that scrollView, firstpageFrameLayout and dyShowTab are known before they
        // are used below.
        calcActualHeightMethod();
        final int selectScrollY;
        if (scrollView != null && viewpager != null) {
            if (currentIndex < viewpager.getChildCount()) {
                if (viewpager.getChildAt(currentIndex) instanceof Component) {
                    ((Component) viewpager.getChildAt(currentIndex)).onBackground();
                    viewpager.getChildAt(currentIndex).setTag(scrollView.getScrollY());
                }
                if (viewpager.getChildAt(position) instanceof Component) {
                    ((Component) viewpager.getChildAt(position)).onForeground();
                }
                if (viewpager.getChildAt(position) instanceof NewsBase) {
                    ((NewsBase) viewpager.getChildAt(position)).setExpandAll(true);
                }
            } else {
                // If the pager does not yet hold the old page's child, the node falls back to the
                // first page.
                position = 0;
            }
            currentIndex = position;
            final int tmp = position;
            Object tag = viewpager.getChildAt(tmp).getTag();
            int y = 0;
            int scrollY = 0;
            if (tag instanceof Integer) {
                scrollY = (int) tag;
            }
            y = dyShowTab;
            if (scrollY >= dyShowTab) {
                y = scrollY;
            }
            selectScrollY = y;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToAnyWhere(selectScrollY);
                }
            }, 50);
        }

        // Shows the header again if the newly selected page is still in a refresh started earlier.
        checkRefreshView();

        // Keeps the original app tab highlighted after the page switch.
        if (tabOrigin != null) {
            tabOrigin.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tab callbacks do nothing; selection changes come through onPageSelected because both strips
     * are bound to the pager.
     */
    @Override
    public void onTabSelected(ExpandedTabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(ExpandedTabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(ExpandedTabLayout.Tab tab) {
    }

    /**
     * Walks up the parents as far as FirstPageDynamicQs, caching the nearest FirstpageFrameLayout
     * and InternalScrollViewSDK9. The walk repeats whenever any of the three is still null. It
     * then finds the navigation bar and derives the pager's minimum height.
     */
    private void calcActualHeightMethod() {
        if (firstPageDynamicQs == null || scrollView == null || firstpageFrameLayout == null) {
            firstPageDynamicQs = (View) this.getParent();
            while (firstPageDynamicQs != null && !(firstPageDynamicQs instanceof FirstPageDynamicQs)) {
                if (firstPageDynamicQs instanceof FirstpageFrameLayout) {
                    firstpageFrameLayout = (FirstpageFrameLayout) firstPageDynamicQs;
                }
                if (firstPageDynamicQs instanceof InternalScrollViewSDK9) {
                    scrollView = (InternalScrollViewSDK9) firstPageDynamicQs;
                    // Returns false, so the scroll view still handles every touch; the listener
                    // only records whether a finger is down.
                    scrollView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    isTouchByUser = true;
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    isTouchByUser = false;
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }
                firstPageDynamicQs = (View) firstPageDynamicQs.getParent();
            }
        }
        if (isFirstpageNaviBarSlide) {
            containerRoot = MiddlewareProxy.getContainerAndroidRoot();
            if (containerRoot != null) {
                ViewGroup naviLayout = (ViewGroup) containerRoot.findViewById(R.id.navi_layout);
                // The parent is assigned in the loop condition, so the search starts at the parent
                // of navi_layout and climbs until a FirstPageNaviBarQs is found or the root is
                // reached.
                while (naviLayout != null && (naviLayout = (ViewGroup) naviLayout.getParent()) != null) {
                    if (naviLayout instanceof FirstPageNaviBarQs) {
                        mNaviBarQs = (FirstPageNaviBarQs) naviLayout;
                        break;
                    }
                }
            }
        }
        if (firstpageFrameLayout != null) {
            int y = 0;
            if (mNaviBarQs != null) {
                y = mNaviBarQs.getHeight();
            }
            // Example: frame height 2000 px, dp_40 = 120 px, and a 150 px navigation bar in
            // sliding mode give 1730. Without sliding mode the bar height is not subtracted.
            actualHeight = (int) (firstpageFrameLayout.getHeight() - getResources().getDimension(com.chad.library.R.dimen.dp_40) - (isFirstpageNaviBarSlide ? y : 0));
        }
        if (scrollView != null) {
            scrollView.removeListener(this);
            scrollView.addListener(this);
        }
    }

    /**
     * Rebuilds the layout data in order: the thresholds, then the ancestors and actualHeight, then
     * the minimum pager height. Only after that are pages told they are in the foreground, the
     * refresh tab checked against the current scroll, the fork strip pinned, and the self-selected
     * tab reconciled.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        isNeedCalcInitialValueByScroll = true;
        calcInitialValue();
        calcActualHeightMethod();
        if (actualHeight > 0 && actualHeight != viewpager.getHeight()) {
            viewpager.setHeightMin(actualHeight);
        }
        if (viewpager != null) {
            for (int i = 0; i < viewpager.getChildCount(); i++) {
                if (viewpager.getChildAt(i) instanceof Component) {
                    ((Component) viewpager.getChildAt(i)).onForeground();
                }
            }
        }
        if (scrollView != null) {
            checkTabRefreshView(scrollView.getScrollY());
            setForkTab(true);
        }
        checkAndAddZiXuan(true);
    }

    /**
     * Keeps tab id 6 at the front of ids for users whose isMtUser() is false, depending on whether
     * a self-code list exists. With isAdd the change is applied to the adapter at once. Without it
     * only ids is reordered, and the caller rebuilds refreshStatus and notifies. Example: [5,8,9]
     * with a self-code list becomes [6,5,8,9].
     */
    private void checkAndAddZiXuan(boolean isAdd) {
        UserInfo user = MiddlewareProxy.getUserInfo();
        if (user != null && !user.isMtUser()) {
            if (isAdd) {
                if (MiddlewareProxy.getSelfCodeList() != null && !ids.contains(6)) {
                    ids.add(0, 6);
                    // Prepends a "complete" row so refreshStatus stays aligned with ids after id 6
                    // is inserted at index 0.
                    String[][] grown = new String[refreshStatus.length + 1][];
                    grown[0] = new String[]{REFRESH_TYPE_COMPLETE, "更新于：" + sdf.format(Calendar.getInstance().getTimeInMillis())};
                    System.arraycopy(refreshStatus, 0, grown, 1, refreshStatus.length);
                    refreshStatus = grown;
                    adapter.notifyDataSetChanged();
                } else if (MiddlewareProxy.getSelfCodeList() == null && ids.contains(6)) {
                    // Removes by index: ids.remove(6) would resolve to remove(int) and drop the
                    // element at position 6, not the value 6.
                    ids.remove(ids.indexOf(6));
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (ids.contains(6)) {
                    ids.remove(ids.indexOf(6));
                }
                if (MiddlewareProxy.getSelfCodeList() != null) {
                    ids.add(0, 6);
                }
            }
        }
    }

    /**
     * Clearing isTouchByUser stops scroll callbacks from toggling the refresh tab until a new
     * ACTION_DOWN. Unpinning the fork strip and restoring the original app tab leave the shared
     * frame and tab widget as they were.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        isTouchByUser = false;
        if (viewpager != null) {
            for (int i = 0; i < viewpager.getChildCount(); i++) {
                if (viewpager.getChildAt(i) instanceof Component) {
                    ((Component) viewpager.getChildAt(i)).onBackground();
                }
            }
        }
        removeAllForkTab();
        hideTabRefreshView();
    }

    /**
     * Tears down the listeners and pages, then clears the tab widget references, so a later
     * showTabRefreshView fetches the widget again and rebuilds the refresh tab.
     */
    @Override
    public void onRemove() {
        tablayout.removeOnTabSelectedListener(this);
        if (scrollView != null) {
            scrollView.removeListener(this);
        }
        if (viewpager != null) {
            for (int i = 0; i < viewpager.getChildCount(); i++) {
                if (viewpager.getChildAt(i) instanceof Component) {
                    ((Component) viewpager.getChildAt(i)).onRemove();
                }
            }
        }
        views.clear();
        ids.clear();
        removeAllForkTab();
        newsFlow = null;
        if (viewpager != null) {
            viewpager.removeOnPageChangeListener(this);
            viewpager.setAdapter(null);
        }
        if (tablayout != null) {
            tablayout.removeOnTabSelectedListener(this);
        }
        hideTabRefreshView();
        tabWidget = null;
        tabOrigin = null;
        tabRefresh = null;
        super.onRemove();
    }

    /**
     * dy is treated as the current vertical scroll position of the enclosing scroll view; it is
     * compared with the thresholds and passed to checkTabRefreshView.
     */
    @Override
    public void onScrollChanged(int dx, int dy, int dxOld, int dyOld) {

        //计算初次滑动时的参数
        if (isNeedCalcInitialValueByScroll) {
            isNeedCalcInitialValueByScroll = false;
            calcInitialValue();
        }

        if (newsFlow != null) {
            // The fork strip is rebuilt only when the scroll crosses dyShowTab. removeAllForkTab
            // must come first, because setForkTab returns early while the strip is already in the
            // frame and would not update its visibility.
            boolean isShow = dy > dyShowTab;
            if (scrollView != null && firstpageFrameLayout != null) {
                if (isShowTopView != isShow) {
                    isShowTopView = isShow;
                    removeAllForkTab();
                    setForkTab(true);
                }
            }

            //网站数据请求
            if (viewpager.getCurrentItem() < viewpager.getChildCount()) {
                View currentChildView = viewpager.getChildAt(viewpager.getCurrentItem());
                int h1 = 0;
                try {
                    if (getParent() != null) {
                        h1 = ((ViewGroup) getParent()).getHeight() - firstpageFrameLayout.getHeight();
                    } else {
                        h1 = scrollView.getChildAt(0).getHeight() - firstpageFrameLayout.getHeight();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentChildView instanceof NewsBase) {
                    if (!((NewsBase) currentChildView).isRequesting() && dy >= h1) {
                        if (currentChildView instanceof NewsGroup && ((NewsGroup) currentChildView).isTotalBigThanCount()) {
                            ((NewsGroup) currentChildView).request(((NewsGroup) currentChildView).getNextPageRequestUrl());
                        } else if (currentChildView instanceof NewsTouTiao) {
                            String url = ((NewsTouTiao) currentChildView).getNextPageRequestUrl();
                            if (url != null && !TextUtils.isEmpty(url)) {
                                ((NewsTouTiao) currentChildView).request(url);
                            }
                        } else if (currentChildView instanceof NewsZixuan && ((NewsZixuan) currentChildView).isTotalBigThanCount()) {
                            ((NewsZixuan) currentChildView).request(((NewsZixuan) currentChildView).getNextPageRequestUrl());
                        } else if (currentChildView instanceof NewsShenGangListView && ((NewsShenGangListView) currentChildView).isTotalBigThanCount()) {
                            ((NewsShenGangListView) currentChildView).request();
                        }
                    }
                }
            }
            // Only user-driven scrolls switch the refresh tab; programmatic scrolls happen while
            // isTouchByUser is false and leave it alone.
            if (dy != 0 && isTouchByUser) {
                checkTabRefreshView(dy);
            }
        }
    }

    /**
     * Turns the content JSON into tab ids, dropping titles getId does not know. It rebuilds only
     * when the ids differ from the current ones in order or length. Null or empty content applies
     * DEFAULT_TAB, but only if ids is still empty. If every title is unknown, the list is empty
     * and nothing changes. Example: ["要闻","滚动","xyz"] gives [5,8].
     */
    @Override
    public void onContentUpdate(Object data) {
        boolean isRefresh = false;
        FirstpageNodeEntity modelEntity = (FirstpageNodeEntity) data;
        boolean isDefault = modelEntity == null;
        String content = null;
        if (!isDefault && (content = modelEntity.content) != null && !TextUtils.isEmpty(content)) {
            List<EntryItem> entryTitles = (List<EntryItem>) GsonUtil.fromJson(modelEntity.content, new TypeToken<List<EntryItem>>() {
            }.getType());
            List<Integer> list = new ArrayList<>();
            for (EntryItem entryItem : entryTitles) {
                int id = getId(entryItem.getTitle());
                if (id != -1) {
                    list.add(id);
                }
            }
            if (list.size() != 0) {
                boolean isSame = true;
                if (list.size() == ids.size()) {
                    for (int i = 0; i < list.size(); i++) {
                        if (!list.get(i).equals(ids.get(i))) {
                            isSame = false;
                            break;
                        }
                    }
                } else {
                    isSame = false;
                }
                if (!isSame) {
                    isRefresh = true;
                    ids.clear();
                    ids.addAll(list);
                }
            }
        } else if (ids.size() == 0) {
            isRefresh = true;
            ids.clear();
            for (int id : DEFAULT_TAB) {
                ids.add(id);
            }
        }

        // After a change: the thresholds are recomputed now and again on the next scroll, and id 6
        // is moved to the front. refreshStatus is recreated only when it has fewer rows than ids,
        // with every row reset to complete and the current time. Otherwise the existing rows are
        // kept.
        if (isRefresh) {
            isNeedCalcInitialValueByScroll = true;
            checkAndAddZiXuan(false);
            calcInitialValue();
            calcActualHeightMethod();
            if (refreshStatus.length < ids.size()) {
                refreshStatus = new String[ids.size()][2];
                String str = "更新于：" + sdf.format(Calendar.getInstance().getTimeInMillis());
                for (int i = 0; i < refreshStatus.length; i++) {
                    refreshStatus[i][0] = REFRESH_TYPE_COMPLETE;
                    refreshStatus[i][1] = str;
                }
            }
            adapter.notifyDataSetChanged();
            // Forces the next scroll past dyShowTab to count as a crossing and pin the fork strip
            // again.
            isShowTopView = false;
        }

    }

    /**
     * Moves the fork strip out of its layout parent into the ancestor frame and shows it only
     * while the scroll is past dyShowTab. It does nothing if the strip is already there. In
     * sliding mode it is pushed down by the navigation bar height, which needs mNaviBarQs to have
     * been found. Every caller here passes true.
     */
    private void setForkTab(boolean isForeground) {
        if (scrollView == null || tablayoutFork == null || flTablayout == null || firstpageFrameLayout == null) {
            return;
        }
        if (firstpageFrameLayout.indexOfChild(tablayoutFork) != -1) {
            return;
        }
        if (firstpageFrameLayout.indexOfChild(tablayoutFork) == -1) {
            if (tablayoutFork.getParent() != null) {
                ((ViewGroup) tablayoutFork.getParent()).removeView(tablayoutFork);
            }
            flTablayout.removeView(tablayoutFork);
            if (isForeground) {
                if (isFirstpageNaviBarSlide) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tablayoutFork.getLayoutParams();
                    lp.setMargins(0, mNaviBarQs.getHeight(), 0, 0);
                    tablayoutFork.setLayoutParams(lp);
                }
                firstpageFrameLayout.addView(tablayoutFork);
            }
        }
        if (isForeground) {
            tablayoutFork.setVisibility(scrollView.getScrollY() > dyShowTab ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Walks children backwards so removing one does not shift the indexes still to be visited.
     * Every ExpandedTabLayout child of the frame is removed, not just the fork strip.
     */
    private void removeAllForkTab() {
        if (firstpageFrameLayout != null) {
            for (int i = firstpageFrameLayout.getChildCount() - 1; i >= 0; i--) {
                if (firstpageFrameLayout.getChildAt(i) instanceof ExpandedTabLayout) {
                    ExpandedTabLayout childAt = (ExpandedTabLayout) firstpageFrameLayout.getChildAt(i);
                    if (childAt.getParent() != null) {
                        ((ViewGroup) childAt.getParent()).removeView(childAt);
                    }
                    firstpageFrameLayout.removeView(childAt);
                }
            }
        }
    }

    /**
     * Returns the cached page for a tab id, inflating it on first use. Inflating against the pager
     * with attachToRoot false gives the page pager-compatible layout params without attaching it;
     * the adapter attaches it later.
     */
    private View getView(int pos) {
        View view = views.get(pos);
        if (view == null) {
            int layout = -1;
            switch (pos) {
                case 5:
                    layout = R.layout.page_mrjx;
                    break;
                case 6:
                    layout = R.layout.page_zx_zxg;
                    break;
                case 7:
                    layout = R.layout.page_news_jiepan;
                    break;
                case 8:
                    layout = R.layout.page_news_gundong;
                    break;
                case 9:
                    layout = R.layout.page_news_tzjh;
                    break;
                case 10:
                    layout = R.layout.page_zxg_xw;
                    break;
                case 11:
                    layout = R.layout.page_zxg_yb;
                    break;
                case 12:
                    layout = R.layout.page_zxg_gg;
                    break;
                case 14:
                    layout = R.layout.page_news_wlsx;
                    break;
                case 15:
                    layout = R.layout.page_news_sjqd;
                    break;
                case 16:
                    layout = R.layout.page_news_scdj;
                    break;
                case 17:
                    layout = R.layout.page_news_lhgg;
                    break;
                case 18:
                    layout = R.layout.page_news_cjxw;
                    break;
                case 19:
                    layout = R.layout.page_news_gsxw;
                    break;
                case 20:
                    layout = R.layout.page_news_dpfx;
                    break;
                case 21:
                    layout = R.layout.page_news_mjls;
                    break;
                default:
                    break;
            }
            if (viewpager == null) {
                view = LayoutInflater.from(getContext()).inflate(layout, null);
            } else {
                view = LayoutInflater.from(getContext()).inflate(layout, viewpager, false);
            }
            if (view instanceof NewsBase) {
                ((NewsBase) view).setNeedHandleErrorStatus(false);
            }
            views.put(pos, view);
        }

        return view;
    }

    /**
     * Maps a configured title to a tab id, with -1 for unknown titles. Both 解盘 and 实时解盘 map to 7,
     * and getTitle(7) gives back 解盘.
     */
    private int getId(String title) {
        switch (title) {
            case "点睛":
                return 16;
            case "要闻":
                return 5;
            case "滚动":
                return 8;
            case "机会":
                return 9;
            case "解盘":
            case "实时解盘":
                return 7;
            case "公司新闻":
                return 19;
            case "大盘":
                return 20;
            case "财经":
                return 18;
            case "公告":
                return 17;
            case "事件":
                return 15;
            case "未来":
                return 14;
            case "名家论市":
                return 21;
            case "自选":
                return 6;
            case "自选新闻":
                return 10;
            case "自选研报":
                return 11;
            case "自选公告":
                return 12;
            default:
                return -1;
        }
    }

    /**
     * Inverse of getId, used for the page titles; unknown ids give an empty string.
     */
    private String getTitle(int id) {
        switch (id) {
            case 5:
                return "要闻";
            case 6:
                return "自选";
            case 7:
                return "解盘";
            case 8:
                return "滚动";
            case 9:
                return "机会";
            case 10:
                return "自选新闻";
            case 11:
                return "自选研报";
            case 12:
                return "自选公告";
            case 14:
                return "未来";
            case 15:
                return "事件";
            case 16:
                return "点睛";
            case 17:
                return "公告";
            case 18:
                return "财经";
            case 19:
                return "公司新闻";
            case 20:
                return "大盘";
            case 21:
                return "名家论市";
            default:
                return "";
        }
    }

    @Override
    public void requestWeb(FirstpageNodeEntity nodeEntity, NodeDataCallback callback) {
        // Passes the given entity straight back to the callback, without any fetch, in both the
        // web and the cache paths.
        callback.notifyNodeDataArrive(nodeEntity);
    }

    @Override
    public void requestCache(FirstpageNodeEntity nodeEntity, NodeDataCallback callback) {
        callback.notifyNodeDataArrive(nodeEntity);
    }

    /**
     * Lifts the scroll view's limit, jumps and smooth-scrolls to the target, and puts the limit
     * back 350 ms later. Any pending reset is removed first, so an earlier reset cannot put the
     * limit back in the middle of this scroll.
     */
    private void smoothScrollToAnyWhere(int toScrollY) {
        if (scrollView != null) {
            UiThreadHelper.removeCallbacks(resetLimitRunnable);
            scrollView.setScrollWithoutLimit(true);
            scrollView.scrollTo(0, toScrollY);
            scrollView.smoothScrollTo(0, toScrollY);
            UiThreadHelper.postDelayed(resetLimitRunnable, 350);
        }
    }

    /**
     * Instant version: the limit is lifted only for the duration of scrollTo, and any pending
     * delayed reset is cancelled because it is no longer needed.
     */
    public void scrollToAnyWhere(int toScrollY) {
        if (scrollView != null) {
            UiThreadHelper.removeCallbacks(resetLimitRunnable);
            scrollView.setScrollWithoutLimit(true);
            scrollView.scrollTo(0, toScrollY);
            scrollView.setScrollWithoutLimit(false);
        }
    }

    /**
     * Retries every 50 ms until scrollView is set. Only calcActualHeightMethod sets it, so polling
     * goes on until foreground, content update or page selection runs it. The node then scrolls to
     * the top.
     */
    private void resetFirstPageOffset() {
        if (scrollView == null) {
            // 等待scrollView就绪后再重置偏移
            postDelayed(new Runnable() {
                @Override
                public void run() {

                    resetFirstPageOffset();
                }
            }, 50);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToAnyWhere(0);
                }
            }, 50);
        }
    }

    public Runnable resetLimitRunnable = new Runnable() {

        @Override
        public void run() {
            if (scrollView != null) {
                scrollView.setScrollWithoutLimit(false);
            }
        }
    };

    /**
     * Polls every 500 ms while any page marked refreshing is still requesting, marks finished
     * pages complete, and stops once none remain. Row i is checked against pager child i, which
     * relies on child order matching ids. Pages that are not NewsBase never block completion.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewpager == null || currentIndex >= viewpager.getChildCount()) return;
            boolean isAllComplete = true;
            for (int i = 0; i < refreshStatus.length; i++) {
                if (TextUtils.equals(refreshStatus[i][0], REFRESH_TYPE_REFRESHING) && i < viewpager.getChildCount()) {
                    View childAt = viewpager.getChildAt(i);
                    if (childAt instanceof NewsBase) {
                        if (((NewsBase) childAt).isRequesting()) {
                            isAllComplete = false;
                        } else {
                            refreshStatus[i][0] = REFRESH_TYPE_COMPLETE;
                        }
                    }
                }
            }
            if (isAllComplete) {
                UiThreadHelper.removeCallbacks(refreshRunnable);
            } else {
                UiThreadHelper.postDelayed(refreshRunnable, 500);
            }
            checkRefreshView();
        }
    };

    /**
     * Scrolls to the tab threshold, marks the current page refreshing with a new time label, shows
     * the header's refreshing state, and starts the page's pull-to-refresh request. Polling then
     * clears the header once the request ends. It needs refreshStatus to have a row for the
     * current item.
     */
    private void refreshCurrentTab() {
        if (viewpager == null || currentIndex >= viewpager.getChildCount()) return;
        //强制刷新
        //强制滑动到选择页
        smoothScrollToAnyWhere(dyShowTab);
        //强制刷新headerview
        if (headerLayout != null) {
            String str = "更新于：" + sdf.format(Calendar.getInstance().getTimeInMillis());
            refreshStatus[viewpager.getCurrentItem()][0] = REFRESH_TYPE_REFRESHING;
            refreshStatus[viewpager.getCurrentItem()][1] = str;
            headerLayout.setTimeLabel(str);
            headerLayout.releaseToRefresh();
            headerLayout.refreshing();
        }
        //开始刷新
        View childAt = viewpager.getChildAt(viewpager.getCurrentItem());
        if (childAt instanceof NewsBase) {
            ((NewsBase) childAt).requestWhenPullToFresh();
            // Zero padding reveals the header that initHeaderLayout hid with negative padding.
            llViewPager.setPadding(0, 0, 0, 0);
            UiThreadHelper.postDelayed(refreshRunnable, 500);
        }
    }

    /**
     * The header stays visible only while the current page is both requesting and marked
     * refreshing in refreshStatus. Otherwise it is hidden again. Pages that are not NewsBase leave
     * the padding unchanged.
     */
    private void checkRefreshView() {
        if (viewpager == null || headerLayout == null) return;
        View childAt = viewpager.getChildAt(viewpager.getCurrentItem());
        if (childAt instanceof NewsBase) {
            if (((NewsBase) childAt).isRequesting() && TextUtils.equals(refreshStatus[viewpager.getCurrentItem()][0], REFRESH_TYPE_REFRESHING)) {
                headerLayout.setTimeLabel(refreshStatus[viewpager.getCurrentItem()][1]);
                headerLayout.releaseToRefresh();
                headerLayout.refreshing();
                llViewPager.setPadding(0, 0, 0, 0);
            } else {
                llViewPager.setPadding(0, -headerHeight, 0, 0);
            }
        }
    }

    /**
     * Positions index into ids, and the views come from the id-keyed cache rather than being
     * created per position. Returning POSITION_NONE makes every notifyDataSetChanged
     * re-instantiate all pages.
     */
    public class InnerPageAdapter extends PagerAdapter {
        private InnerPageAdapter() {
        }

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(ids.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = getView(ids.get(position));
            // A cached view can still be attached from an earlier instantiation or from the manual
            // adds in notifyDataSetChanged, and addView would fail on a view that already has a
            // parent.
            if (itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            container.addView(itemView);
            if (itemView instanceof NewsBase) {
                ((NewsBase) itemView).setExpandAll(true);
            }
            if (itemView instanceof Component) {
                ((Component) itemView).onForeground();
            }
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only positions before the last one are detached; the view for the last position
            // stays in the container.
            if (position < ids.size() - 1) {
                View child = getView(ids.get(position));
                if ((child.getParent()) instanceof ViewGroup) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                container.removeView(child);
            }
        }

        /**
         * After the normal update, posts a pass that re-adds each cached page to the pager at its
         * ids index and removes any extra children. This keeps child index equal to page position
         * for the getChildAt lookups elsewhere.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < ids.size(); i++) {
                        View child = getView(ids.get(i));
                        if (child.getParent() instanceof ViewGroup) {
                            ((ViewGroup) child.getParent()).removeView(child);
                        }
                        viewpager.addView(child, i);
                    }
                    if (viewpager.getChildCount() > ids.size()) {
                        // Removes from the end so that each remaining index stays valid while
                        // trimming down to ids.size() children.
                        for (int i = viewpager.getChildCount() - 1; i >= ids.size(); i--) {
                            viewpager.removeViewAt(i);
                        }
                    }
                    viewpager.requestLayout();
                }
            });
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 为切换tab标题的view准备
     */
    public TabWidget tabWidget;
    /**
     * The first child of the app's tab widget, captured once; the refresh tab takes its place
     * while the feed is scrolled far down.
     */
    public TabItemView tabOrigin;
    public TabItemView tabRefresh;
    public boolean isAlreadyShowTabRefresh = false;

    /**
     * Gets the app's tab widget lazily and returns if there is no current activity or no widget.
     * The refresh tab then takes the original first tab's layout params, so it fills the same slot
     * when swapped in.
     */
    private void showTabRefreshView() {
        isAlreadyShowTabRefresh = true;
        if (tabWidget == null) {
            if (MiddlewareProxy.getCurrentActivity() == null) {
                return;
            }
            try {
                tabWidget = MiddlewareProxy.getTabWidget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (tabWidget == null) {
            return;
        }
        if (tabOrigin == null) {
            tabOrigin = (TabItemView) tabWidget.getChildAt(0);
        }
        if (tabRefresh == null) {
            initTabRefreshView();
        }
        tabRefresh.setLayoutParams(tabOrigin.getLayoutParams());
        switchTabView(tabRefresh, tabOrigin);
    }

    /**
     * Puts the original tab back in slot 0, but only once the widget and the original tab have
     * been captured.
     */
    private void hideTabRefreshView() {
        isAlreadyShowTabRefresh = false;
        if (tabWidget != null && tabOrigin != null) {
            switchTabView(tabOrigin, tabRefresh);
        }
    }

    /**
     * @param newOne 要显示的view
     * @param preOne 需要隐藏的view
     */
    private void switchTabView(TabItemView newOne, TabItemView preOne) {
        if (newOne == null || preOne == null) {
            return;
        }
        if (newOne.getParent() != null) {
            ((ViewGroup) newOne.getParent()).removeView(newOne);
        }
        // Inserting at index 0 before removing the old view means the slot is never empty.
        tabWidget.addView(newOne, 0);
        tabWidget.removeView(preOne);
        if (preOne.getParent() != null) {
            ((ViewGroup) preOne.getParent()).removeView(preOne);
        }
    }

    /**
     * The refresh tab appears past dyShowRefresh and the original returns at or below it. Example:
     * with dyShowRefresh 1270, 1300 shows refresh and 1270 restores the tab, re-selecting it. The
     * flag keeps repeated scroll events from swapping again.
     */
    private void checkTabRefreshView(int dy) {
        if (dy > dyShowRefresh) {
            if (!isAlreadyShowTabRefresh) {
                //显示刷新
                showTabRefreshView();
            }
        } else {
            if (isAlreadyShowTabRefresh) {
                //显示tab
                hideTabRefreshView();
                if (tabOrigin != null) {
                    tabOrigin.setSelected(true);
                }
            }
        }
    }
}
