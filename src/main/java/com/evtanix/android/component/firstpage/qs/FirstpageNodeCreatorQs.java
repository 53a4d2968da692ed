/*
 * Builds the first page as a pull-to-refresh scroll view whose content is a vertical LinearLayout
 * of node views, one per configuration entry from FunctionSwitchManager. After inflation, init
 * prepares the layout and the tid replacement table, then clears, builds and asks every tracked
 * node to load its content. Entries are filtered and sorted by order, then either passed to the
 * static NodeBuilder or built inline according to their tid. notifyNodeConfigDataArrive posts a
 * rebuild to a main-thread handler; it is also how the background item-count request for tid 40
 * brings its result back. Built nodes are tracked in a HashSet, so iterating it does not follow
 * the on-screen order.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.component.firstpage.FirstPageTabLayout;
import com.evtanix.android.component.firstpage.NewEntryNode;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChargeFunManager;
import unnamed.DeviceUtil2;
import unnamed.FirstpageNode;
import unnamed.FirstpageNodeEntity;
import unnamed.FunctionSwitchManager;
import unnamed.Logger2;
import unnamed.NodeConfigListener;
import unnamed.NodeEventListener;
import unnamed.NodeRegistry;
import unnamed.ThreadPoolManager;
import unnamed.ShowHideManager;
import unnamed.YunYingAdListener;

/**
 * 首页节点管理类
 */
public class FirstpageNodeCreatorQs extends PullToRefreshScrollView implements NodeConfigListener, YunYingAdListener {

    /**
     * Shared registry of node types keyed by tid; filterConfig drops entries whose tid has no
     * registered node.
     */
    public static final SparseArray<FirstpageNode> NODE_TID = NodeRegistry.NODES;
    public static NodeBuilder nodeBuilder;

    /**
     * The builder is static, so it applies to every instance. When it is set, createAllNode hands
     * over all building and skips the default ad node, the inline tid handling and the bottom
     * view.
     */
    public static void creatNodeBuilder(NodeBuilder builder) {
        nodeBuilder = builder;
    }

    public LayoutInflater mInflater = null;

    public int mCurrentVersionCode = 0;

    public boolean isFirstPageNeedCustomBg;

    public LinearLayout mContentLayout = null;
    /**
     * Created as a HashSet in init, so adding a node twice keeps one entry and iteration order is
     * not the insertion order.
     */
    public Collection<AbsFirstpageNodeQs> mAbsFirstpageNodes;

    public AdsYunYingQsAd mAdsYunYing;
    public EntryListFourQs mEntryListFour;
    public MarketDjNodeQS marketEntry;

    /**
     * store the config manager
     */
    public FunctionSwitchManager mFistpageNodeManager;
    public NodeEventListener nodeEventListener;
    public FirstPageTabLayout tabEntry;
    /**
     * 新入口
     */
    public NewEntryNode mNewEntry;

    public FunctionManager mFunctionManager;
    /**
     * 是否需要请求入口数量信息
     */
    public boolean mNeeedtoRequestCount = true;

    /**
     * 是否是滑动导航条
     */
    public int mFirstpageNaviBarType;
    //接口调用获取到的入口数量
    public int mItemCount = 0;
    public String mRequestUrl;
    /**
     * 充值快捷入口视图
     */
    public AbsFirstpageNodeQs mChargeFuncShortCutView;

    /**
     * Maps a target tid to a two-slot array, indexed by replace position, that holds replacement
     * tids; filled by initReplaceConfig and read by handleTID.
     */
    public SparseArray<Object[]> replaceConfig;

    /**
     * Child index of the tid 1 entry node in mContentLayout, or -1 after clearAllNode when no
     * entry node has been placed.
     */
    public int mEntryViewIndex;

    public FirstpageNodeCreatorQs(Context context) {
        super(context);
    }

    public FirstpageNodeCreatorQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Comparator<FirstpageNodeEntity> mComparator = new Comparator<FirstpageNodeEntity>() {

        @Override
        public int compare(FirstpageNodeEntity lhs, FirstpageNodeEntity rhs) {
            // Sorts ascending by order, so the synthetic ad entry with order -1 comes before
            // non-negative orders; e.g. orders 3, -1, 1 become -1, 1, 3. Collections.sort is
            // stable, so entries with equal order keep their filtered order.
            return lhs.order < rhs.order ? -1 : lhs.order == rhs.order ? 0 : lhs.order > rhs.order ? 1 : 0;
        }
    };

    /**
     * Inserts the charge shortcut directly below the entry node. For example, if the entry node
     * sits at child 2, the shortcut goes to child 3 and later nodes move down one. Nothing is
     * added when no entry node was recorded or the user info is temporary, so a later call can try
     * again.
     */
    private void addChargeFuncShortView(AbsFirstpageNodeQs view) {
        if (view == null || mEntryViewIndex < 0) {
            return;
        }
        if (MiddlewareProxy.isUserInfoTemp()) {
            return;
        }
        int index = mEntryViewIndex + 1;
        mAbsFirstpageNodes.add(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mContentLayout.addView(view, index, params);
    }

    private void clearAllNode() {
        // The index is reset before the null check, so it reads -1 even before the node set
        // exists.
        mEntryViewIndex = -1;
        if (mAbsFirstpageNodes == null) {
            return;
        }
        // Removes every child, including the bottom view and the charge shortcut.
        // mChargeFuncShortCutView is kept as a field and can be inserted again by
        // addChFunShortCutViewIfNeeded.
        mContentLayout.removeAllViews();
        for (AbsFirstpageNodeQs item : mAbsFirstpageNodes) {
            item.onBackground();
            // Each tracked node gets onBackground and then onRemove before the references to it
            // are dropped.
            item.onRemove();
        }
        mNewEntry = null;
        tabEntry = null;
        marketEntry = null;
        mAdsYunYing = null;
        if (mAbsFirstpageNodes != null) {
            mAbsFirstpageNodes.clear();
        }
    }

    private void createAllNode() {
        ArrayList<FirstpageNodeEntity> nodeConfigs = filterConfig(mFistpageNodeManager.copyEntries());
        if (nodeConfigs == null || nodeConfigs.size() == 0) {
            Logger2.log("View", "nodeconfigs is null or size == 0 when createAllNode()");
            return;
        }
        // Sorting runs after filtering. createDefultAdsNode then inserts at position 0, so the
        // synthetic ad entry stays first without another sort.
        Collections.sort(nodeConfigs, mComparator);
        if (nodeBuilder != null) {
            nodeBuilder.createNode(this, nodeConfigs);
            return;
        }
        createDefultAdsNode(nodeConfigs);
        // Counts only entries that reach the end of the loop body, because continue skips the
        // increment; index 0 is therefore the first entry that was not skipped.
        int index = 0;
        for (FirstpageNodeEntity config : nodeConfigs) {
            // The tab layout is not inflated. It is found in the existing refreshable view and
            // only tracked, never added to mContentLayout here.
            if (config.tid == 102) {
                tabEntry = (FirstPageTabLayout) getRefreshableView().findViewById(R.id.tabcontainer);
                if (tabEntry instanceof AbsFirstpageNodeQs) {
                    tabEntry.setEnity(config);
                    mAbsFirstpageNodes.add(tabEntry);
                }
            } else {
                // The registry lookup can use a replacement tid from handleTID, while the branches
                // below still test the entry's own config.tid.
                FirstpageNode nodeType = NODE_TID.get(handleTID(config));
                if (nodeType == null) {
                    continue;
                }
                // Hides the tid 10004 node only when the show/hide switch equals 10000 and
                // ShowHideManager reports it as not shown.
                if (mFunctionManager.getInt("firstpage_show_or_hide_ith", 0) == 10000
                        && config.tid == 10004
                        && ShowHideManager.getInstance().isShown() == false) {
                    continue;
                }
                int layoutId = nodeType.getLayoutId();
                if (layoutId <= 0) {
                    continue;
                }
                // Remembers where the entry node sits so the charge shortcut can be inserted right
                // after it. The child count of mContentLayout is the position the entry node is
                // added at below.
                if (config.tid == 1) {
                    // Taken before the entry node is added below, so the child count equals the
                    // index that node will occupy.
                    mEntryViewIndex = mContentLayout.getChildCount();
                }
                View contentView = null;
                // The first ad entry is inflated as mAdsYunYing and given the ads_yunying id. Each
                // later tid 2 entry inflates a separate multi-ad layout, sized against
                // mContentLayout but not attached to it.
                if (nodeType.getTid() == 2) {
                    if (mAdsYunYing == null) {
                        mAdsYunYing = (AdsYunYingQsAd) mInflater.inflate(layoutId, null);
                        mAdsYunYing.setId(R.id.ads_yunying);
                        contentView = mAdsYunYing;
                    } else {
                        contentView = mInflater.inflate(R.layout.firstpage_node_multi_adsyunying_qs, mContentLayout, false);
                    }

                    if (mFirstpageNaviBarType == 10000) {
                        mAdsYunYing.setYunYingAdListener(this);
                    }

                    // Only the first built node uses show mode 0, and its floating node is shown
                    // only when its order is -1, as on the entry added by createDefultAdsNode.
                    // Every other ad view uses mode 1.
                    if (index == 0) {
                        ((AdsYunYingQsAd) contentView).setAdShowMode(0);
                        if (config.order == -1) {
                            mAdsYunYing.showFloatingNode(true);
                        } else {
                            mAdsYunYing.showFloatingNode(false);
                        }
                    } else {
                        ((AdsYunYingQsAd) contentView).setAdShowMode(1);
                    }
                } else if (layoutId == R.layout.firstpage_node_newentry) {
                    mNewEntry = (NewEntryNode) mInflater.inflate(layoutId, null);
                    contentView = mNewEntry;
                } else if (config.tid == 100) {
                    marketEntry = (MarketDjNodeQS) mInflater.inflate(layoutId, null);
                    contentView = marketEntry;
                } else if (config.tid == 40) {
                    // On the first pass this starts the count request and adds no view. The worker
                    // then stores the count and triggers a forced rebuild, and because the flag is
                    // now false that rebuild inflates the node only if at least three items came
                    // back. Nothing shown here sets the flag back to true.
                    if (mNeeedtoRequestCount) {
                        getItemCount(config.url);
                    } else {
                        if (mItemCount >= 3) {
                            contentView = mInflater.inflate(layoutId, null);
                        }
                    }
                } else if (config.tid == 34) {
                    mEntryListFour = (EntryListFourQs) mInflater.inflate(layoutId, null);
                    mEntryListFour.setEntryListFourListener(this);
                    contentView = mEntryListFour;
                } else {
                    contentView = mInflater.inflate(layoutId, null);
                }
                // Views that are not AbsFirstpageNodeQs, including a null view from the tid 40
                // branch, are neither tracked nor added.
                if (contentView instanceof AbsFirstpageNodeQs) {
                    AbsFirstpageNodeQs node = ((AbsFirstpageNodeQs) contentView);
                    node.setNodeEventListener(nodeEventListener);
                    node.setEnity(config);
                    if (contentView == mAdsYunYing) {
                        // The main ad view is added only if no child already carries the
                        // ads_yunying id, which prevents a second copy.
                        if (mContentLayout.findViewById(R.id.ads_yunying) == null) {
                            mAbsFirstpageNodes.add(node);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            mContentLayout.addView(node, params);
                        }
                    } else {
                        mAbsFirstpageNodes.add(node);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        mContentLayout.addView(node, params);
                    }
                }
            }
            index++;
        }
        // The optional bottom view is appended after all nodes, so it is the last child.
        initBotoomLayout();
    }

    /**
     * Prepends a tid 2 entry with order -1 when the first entry is not an ad and the floating node
     * should be shown. It is added after filterConfig, so it is kept even though it has no url or
     * extraData.
     */
    private void createDefultAdsNode(ArrayList<FirstpageNodeEntity> nodeConfigs) {
        if (nodeConfigs == null || nodeConfigs.size() == 0) {
            return;
        }
        if (nodeConfigs.get(0).tid != 2
                && DeviceUtil2.isFirstpageFloatingNodeShown(HexinApplication.getHxApplication())) {
            FirstpageNodeEntity defultNode = new FirstpageNodeEntity();
            defultNode.tid = 2;
            defultNode.showFlag = "1";
            defultNode.order = -1;
            nodeConfigs.add(0, defultNode);
        }
    }

    /**
     * Returns null for a null or empty input. Otherwise keeps entries that have a registered tid
     * and either extraData or a url, and keeps only the first tid 1 entry. The passed collection
     * stays locked while it is iterated.
     */
    private ArrayList<FirstpageNodeEntity> filterConfig(Collection<FirstpageNodeEntity> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        //去除非法的或不可用的
        ArrayList<FirstpageNodeEntity> configs = new ArrayList<>();
        synchronized (list) {
            boolean isYuniyingAlive = false;
            for (FirstpageNodeEntity node : list) {
                if (NODE_TID.get(node.tid) == null) {
                    continue;
                }
                if (node.extraData == null && node.url == null) {
                    continue;
                }
                if (node.tid == 1 && isYuniyingAlive) {
                    continue;
                }
                if (node.tid == 1) {
                    isYuniyingAlive = true;
                }
                configs.add(node);
            }
        }
        return configs;
    }

    /**
     * State is updated before the task is queued, so a rebuild that happens during the request
     * will not start a second one. mItemCount is written on a pool thread. A response without
     * "data", or one that fails to parse, leaves the count at 0 and causes no rebuild.
     */
    private void getItemCount(final String url) {
        mRequestUrl = url;
        mItemCount = 0;
        mNeeedtoRequestCount = false;
        ThreadPoolManager.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                String result = HexinUtils.requestJsonString(mRequestUrl);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("data")) {
                        JSONArray jsonAry = json.getJSONArray("data");
                        mItemCount = jsonAry.length();
                        notifyNodeConfigDataArrive(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A replaceIndex of -1, or a tid with no replacement entry, keeps the original tid. For
     * example, the resource item "5:1:7" gives replaceConfig[5] = {null, 7}, so an entry with tid
     * 5 and replaceIndex 1 resolves to 7.
     */
    private int handleTID(FirstpageNodeEntity config) {
        int tid = config.tid;
        if (config.replaceIndex == -1) {
            return tid;
        }
        Object[] replaceArray = replaceConfig.get(tid);
        if (replaceArray == null) {
            return tid;
        }

        return (Integer) replaceArray[config.replaceIndex];
    }

    /**
     * The order matters. The content layout must be found before any node is added. The node set
     * must exist so clearAllNode takes its full path. replaceConfig must be loaded before
     * createAllNode calls handleTID.
     */
    private void init() {
        isFirstPageNeedCustomBg = getContext().getResources().getBoolean(R.bool.is_firstpage_top_need_custom_bg);
        mContentLayout = (LinearLayout) getRefreshableView().findViewById(R.id.page_first_top);
        mContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        if (isFirstPageNeedCustomBg) {
            mContentLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_top_bg));
        } else {
            mContentLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }

        getRefreshableView().setTag("1");
        mAbsFirstpageNodes = new HashSet<>();
        mInflater = LayoutInflater.from(getContext());
        mFistpageNodeManager = FunctionSwitchManager.getInstance();
        initReplaceConfig();
        clearAllNode();
        createAllNode();
        notifyNodeUpdateData(true);
    }

    /**
     * Each resource item has the form target:position:replacement. The position indexes a two-slot
     * array, so only 0 and 1 fit, and items sharing a target fill the same array.
     */
    private void initReplaceConfig() {
        replaceConfig = new SparseArray<>();
        String[] configString = getResources().getStringArray(R.array.firstpage_showtype_replace);
        for (String configItem : configString) {
            String[] split = configItem.split(":");
            int targetTid = Integer.parseInt(split[0]);
            int argPositon = Integer.parseInt(split[1]);
            int replaceTid = Integer.parseInt(split[2]);

            Object[] replaceTidInfo = replaceConfig.get(targetTid);
            if (replaceTidInfo == null) {
                replaceTidInfo = new Object[2];
            }
            replaceTidInfo[argPositon] = replaceTid;

            replaceConfig.put(targetTid, replaceTidInfo);
        }
    }

    /**
     * Each node loads its content on a pool thread. The refresh indicator is completed straight
     * away, without waiting for those loads.
     */
    private void notifyNodeUpdateData(final boolean force) {
        Collection<AbsFirstpageNodeQs> mAbsFirstpageNode = getAbsFirstpageNode();
        for (final AbsFirstpageNodeQs node : mAbsFirstpageNode) {
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    node.requestContent(force);
                }
            });
        }
        onRefreshComplete();
        invalidate();
    }

    private void refreshAdQs() {
        if (MiddlewareProxy.getActivity() != null) {
            HxAdManager.getInstance(MiddlewareProxy.getActivity()).reRequestNewAds();
        }
    }

    /**
     * Only tracks the node for lifecycle, theme and content calls; it adds no view to the layout.
     */
    public void addAbsFirstpageNode(AbsFirstpageNodeQs node) {
        if (node == null) {
            return;
        }
        if (mAbsFirstpageNodes == null) {
            mAbsFirstpageNodes = new HashSet<AbsFirstpageNodeQs>();
        }
        if (!mAbsFirstpageNodes.contains(node)) {
            mAbsFirstpageNodes.add(node);
        }
    }

    /**
     * 如果需要就加载并显示充值快捷方式
     */
    public final void addChFunShortCutViewIfNeeded() {

        // Does nothing until at least one node has been built.
        if (mAbsFirstpageNodes.size() <= 0) {
            return;
        }
        // With no charge node configured, an existing shortcut is removed from both the set and
        // the layout. Otherwise the single shortcut view is inflated once, reused, inserted if it
        // is not tracked, and given the latest entity on every call.
        FirstpageNodeEntity nodeEntity = ChargeFunManager.getInstance().getChargeNode();
        if (nodeEntity == null) {
            boolean bItemContainView = mChargeFuncShortCutView != null && mAbsFirstpageNodes.contains(mChargeFuncShortCutView);
            if (bItemContainView) {
                mAbsFirstpageNodes.remove(mChargeFuncShortCutView);
                mContentLayout.removeView(mChargeFuncShortCutView);
            }
            return;
        }

        if (mChargeFuncShortCutView == null) {
            mChargeFuncShortCutView = (AbsFirstpageNodeQs) LinearLayout.inflate(getContext(), R.layout.firstpage_node_yunying_qs, null);
        }
        if (!mAbsFirstpageNodes.contains(mChargeFuncShortCutView)) {
            addChargeFuncShortView(mChargeFuncShortCutView);
        }
        mChargeFuncShortCutView.setEnity(nodeEntity);
    }

    /**
     * Applies the same background choice as init, for use when the theme changes.
     */
    public void changeBackground() {
        if (isFirstPageNeedCustomBg) {
            mContentLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_top_bg));
        } else {
            mContentLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }
    }

    public void changeTheme() {
        for (AbsFirstpageNodeQs node : mAbsFirstpageNodes) {
            node.notifyThemeChanged();
        }
    }

    /**
     * Returns the live set rather than a copy, creating it on first use, so callers see and can
     * change the tracked nodes.
     */
    public Collection<AbsFirstpageNodeQs> getAbsFirstpageNode() {
        if (mAbsFirstpageNodes == null) {
            mAbsFirstpageNodes = new HashSet<AbsFirstpageNodeQs>();
        }
        return mAbsFirstpageNodes;
    }

    public Iterator<AbsFirstpageNodeQs> getIteratorAbsFirstpageNode() {
        if (mAbsFirstpageNodes == null) {
            mAbsFirstpageNodes = new HashSet<AbsFirstpageNodeQs>();
        }
        return mAbsFirstpageNodes.iterator();
    }

    public void initBotoomLayout() {
        // A resource flag controls this view. It is sized against mContentLayout before being
        // appended.
        if (getResources().getBoolean(R.bool.firstpage_show_bottom_view)) {
            View bv = mInflater.inflate(R.layout.view_firstpage_bottom, mContentLayout, false);
            mContentLayout.addView(bv);
        }
    }

    @Override
    public void notifyHeight(int height) {

    }

    @Override
    public void notifyNodeConfigDataArrive(final boolean isForce) {
        // Posting is needed because this is also called from the item-count worker thread while it
        // touches views; the main looper is used when the middleware has no handler.
        Handler handler = MiddlewareProxy.getHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A forced call rebuilds all nodes, brings the ad, new-entry and market nodes to
                // the foreground, and asks the current page to find its components again. Both
                // forced and unforced calls then update the charge shortcut, request node content
                // and re-request ads.
                if (isForce) {
                    clearAllNode();
                    createAllNode();
                    if (mAdsYunYing != null) {
                        mAdsYunYing.onForeground();
                    }
                    if (mNewEntry != null) {
                        mNewEntry.onForeground();
                    }
                    if (marketEntry != null) {
                        marketEntry.onForeground();
                    }

                    HXUIController page = MiddlewareProxy.getCurrentPage();
                    if (page != null) {
                        page.findComponentInPage();
                    }
                }
                addChFunShortCutViewIfNeeded();
                notifyNodeUpdateData(isForce);
                //刷新广告
                refreshAdQs();
            }
        });
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Must run before init, because createAllNode reads mFunctionManager and
        // mFirstpageNaviBarType.
        mFunctionManager = MiddlewareProxy.getFunctionManager();
        mFirstpageNaviBarType = mFunctionManager.getInt("is_firstpage_navi_bar_slide", 0);
        init();
    }

    /**
     * Stops tracking the node only; its view stays in the layout.
     */
    public void removeAbsFirstpageNode(AbsFirstpageNodeQs node) {
        if (node == null) {
            return;
        }
        if (mAbsFirstpageNodes != null && mAbsFirstpageNodes.contains(node)) {
            mAbsFirstpageNodes.remove(node);
        }
    }

    public void removeAllAbsFirstpageNode() {
        if (mAbsFirstpageNodes != null) {
            mAbsFirstpageNodes.clear();
        }
    }

    /**
     * Replaces all tracked nodes with the given ones; the views in the layout are left unchanged.
     */
    public void setAbsFirstpageNode(Collection<AbsFirstpageNodeQs> nodes) {
        removeAllAbsFirstpageNode();
        for (AbsFirstpageNodeQs item : nodes) {
            addAbsFirstpageNode(item);
        }
    }

    /**
     * Lets an outside builder take over node creation. It gets the creator and the filtered,
     * sorted entries, and is responsible for both views and tracking.
     */
    public interface NodeBuilder {
        void createNode(FirstpageNodeCreatorQs nodeCreator, ArrayList<FirstpageNodeEntity> nodeConfigs);
    }

    /**
     * Looks up each entry by its raw tid, with no replacement. It inflates a view when infalteView
     * allows and lets initNodeView substitute another view, passing the list position, which
     * counts skipped entries too. A node is tracked when addNodeView returns true, and the creator
     * adds it with full-width params when addView returns false.
     */
    public static class DefalutNodeFactory implements NodeBuilder {

        @Override
        public void createNode(FirstpageNodeCreatorQs nodeCreator, ArrayList<FirstpageNodeEntity> nodeConfigs) {

            for (int i = 0; i < nodeConfigs.size(); i++) {
                FirstpageNodeEntity config = nodeConfigs.get(i);
                FirstpageNode nodeType = NODE_TID.get(config.tid);
                if (nodeType == null || nodeType.getLayoutId() <= 0) {
                    continue;
                }

                View contentView = null;
                if (nodeType.infalteView(nodeCreator)) {
                    contentView = nodeCreator.mInflater.inflate(nodeType.getLayoutId(), null);
                }
                View destView = nodeType.initNodeView(nodeCreator, contentView, i);
                contentView = destView == null ? contentView : destView;

                if (contentView instanceof AbsFirstpageNodeQs) {
                    AbsFirstpageNodeQs node = ((AbsFirstpageNodeQs) contentView);
                    if (nodeType.createNodeEvent()) {
                        node.setNodeEventListener(nodeCreator.nodeEventListener);
                    }
                    node.setEnity(config);
                    if (nodeType.addNodeView(nodeCreator.mContentLayout, node)) {
                        nodeCreator.mAbsFirstpageNodes.add(node);
                    }
                    if (!nodeType.addView(nodeCreator.mContentLayout, node)) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        nodeCreator.mContentLayout.addView(node, params);
                    }
                }
            }
        }
    }

}
