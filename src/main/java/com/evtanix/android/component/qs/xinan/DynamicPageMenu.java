/*
 * Builds a vertical menu of first-page nodes from the node set stored under the app's node key.
 * onFinishInflate creates the container; onForeground may reload cached config or fetch it from
 * the network, then clears and rebuilds the nodes. A rebuild keeps entries with a registered tid
 * and some data, keeps only the first tid 1 entry met, sorts by order and inflates each node's
 * layout into content. When new config arrives with isbackStage true, notifyNodeConfigDataArrive
 * rebuilds on the main thread and each node then requests its content on the thread pool.
 * mAbsFirstpageNodes holds the live nodes so the next rebuild can background and remove them.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.component.firstpage.qs.node.EntryList;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.AppConfig;
import unnamed.NodeRegistry;
import unnamed.NodeManager;
import unnamed.NodeConfigListener;
import unnamed.PreferenceHelper;
import unnamed.FirstpageNodeEntity;
import unnamed.FirstpageNode;
import unnamed.ThreadPoolManager;

public class DynamicPageMenu extends RelativeLayout implements Component, NodeConfigListener {

    public LayoutInflater mInflater;
    public NodeManager nodeManager;
    public LinearLayout content;
    /**
     * Nodes currently added to content; emptied by clearAllNode and filled by createAllNode.
     */
    public Collection<AbsFirstpageNodeQs> mAbsFirstpageNodes;

    /**
     * Sorts ascending by order; equal orders give 0, and since Collections.sort is stable they
     * keep the order filterConfig produced them in.
     */
    public Comparator<FirstpageNodeEntity> mComparator = new Comparator<FirstpageNodeEntity>() {
        @Override
        public int compare(FirstpageNodeEntity lhs, FirstpageNodeEntity rhs) {
            int result = 0;
            if (lhs.order < rhs.order) {
                result = -1;
            } else if (lhs.order == rhs.order) {
                result = 0;
            } else if (lhs.order > rhs.order) {
                result = 1;
            }
            return result;
        }
    };
    /**
     * Maps a tid to its node definition; entries whose tid is not registered here are skipped.
     */
    public static final SparseArray<FirstpageNode> NODE_TID = NodeRegistry.NODES;

    public DynamicPageMenu(Context context) {
        super(context);
    }

    public DynamicPageMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicPageMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化View相关组件
     */
    private void init() {
        // Called only from onFinishInflate; content and mInflater set here are used by every
        // rebuild.
        nodeManager = NodeManager.getInstance();
        mInflater = LayoutInflater.from(getContext());
        mAbsFirstpageNodes = new HashSet<>();
        // Inflated with attachToRoot false and then added, so the root gets layout params from
        // this view but is attached only once.
        View view = mInflater.inflate(R.layout.dynamic_page_menu_layout, this, false);
        content = (LinearLayout) view.findViewById(R.id.dynamic_page_menu_container);
        // Gravity.CENTER_VERTICAL centers the children vertically.
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(view);
    }

    private void initMenu() {
        clearAllNode();
        createAllNode();
    }

    /**
     * 清除所有的node
     */
    private void clearAllNode() {
        // Views are detached first, then each node receives onBackground before onRemove.
        content.removeAllViews();
        for (AbsFirstpageNodeQs node : mAbsFirstpageNodes) {
            node.onBackground();
            node.onRemove();
        }
        mAbsFirstpageNodes.clear();
    }

    /**
     * 创建所有的node
     */
    private void createAllNode() {
        // Logs and returns when filtering leaves nothing, so the menu stays empty after
        // clearAllNode.
        ArrayList<FirstpageNodeEntity> allNode = filterConfig(nodeManager.getItemSet(AppConfig.getInstance().getNodeKey()));
        if (allNode == null || allNode.size() == 0) {
            Logger2.error("View", "nodeconfigs is null or size == 0 when createAllNode()");
            return;
        }

        Collections.sort(allNode, mComparator);

        for (FirstpageNodeEntity node : allNode) {
            FirstpageNode fRef = NODE_TID.get(node.tid);
            if (fRef == null) {
                continue;
            }
            // A layout id of 0 or less means the node has no view and is skipped.
            int layoutId = fRef.getLayoutId();
            if (layoutId <= 0) {
                continue;
            }

            View view = mInflater.inflate(layoutId, content, false);
            // Only views that are AbsFirstpageNodeQs are added and tracked; other inflated layouts
            // are dropped.
            if (view instanceof AbsFirstpageNodeQs) {
                AbsFirstpageNodeQs qs = (AbsFirstpageNodeQs) view;
                qs.setEnity(node);
                // Entry-list nodes also receive the adapter held by their registry definition.
                if (qs instanceof EntryListQs && fRef instanceof EntryList) {
                    EntryListQs qsn = (EntryListQs) qs;
                    qsn.setViewAdapter(((EntryList) fRef).viewAdapter, true);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                qs.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_bg_color));
                content.addView(qs, params);
                mAbsFirstpageNodes.add(qs);
            }
        }
    }

    /**
     * Returns null for a null or empty set; otherwise copies entries with a registered tid and
     * non-null data or extraData. Iteration holds the set's lock so writers synchronizing on it
     * cannot change it meanwhile. E.g. with two tid 1 entries, the first one the iterator meets is
     * kept and the second is skipped.
     */
    private ArrayList<FirstpageNodeEntity> filterConfig(HashSet<FirstpageNodeEntity> nodes) {
        if (nodes == null || nodes.size() == 0) {
            return null;
        }

        ArrayList<FirstpageNodeEntity> result = new ArrayList<FirstpageNodeEntity>();
        boolean loginInfoFilter = false;
        synchronized (nodes) {
            Iterator<FirstpageNodeEntity> iterator = nodes.iterator();
            while (iterator.hasNext()) {
                FirstpageNodeEntity node = iterator.next();
                if (NODE_TID.get(node.tid) == null) {
                    continue;
                }

                if (node.extraData == null && node.data == null) {
                    continue;
                }
                // tid为1的node只保留一个
                if (node.tid == 1) {
                    if (loginInfoFilter) {
                        continue;
                    }
                    loginInfoFilter = true;
                }
                result.add(node);
            }
        }
        return result;
    }

    public void initTheme() {
        content.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_bg_color));
    }

    /**
     * 通知所有node在后台线程请求数据
     */
    private void notifyNodeUpdateData(final boolean isbackStage) {
        // Each node's requestContent runs as a separate pool task, off the main thread, so the
        // nodes may finish in any order.
        Collection<AbsFirstpageNodeQs> nodes = getAbsFirstpageNode();
        for (final AbsFirstpageNodeQs node : nodes) {
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    node.requestContent(isbackStage);
                }
            });
        }
        invalidate();
    }

    /**
     * Creates the set on demand so callers never receive null.
     */
    public Collection<AbsFirstpageNodeQs> getAbsFirstpageNode() {
        if (mAbsFirstpageNodes == null) {
            mAbsFirstpageNodes = new HashSet<AbsFirstpageNodeQs>();
        }
        return mAbsFirstpageNodes;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public void onForeground() {
        // isNeedRefresh consumes the 'refresh' marker, so the cached reload happens once per
        // marker.
        if (isNeedRefresh()) {
            NodeManager.getInstance().loadData(this, AppConfig.getInstance().getCachedConfig(), AppConfig.getInstance().getNodeKey());
        }

        if (isConnected(getContext())) {
            NodeManager.getInstance().fetchFromNetwork(this, AppConfig.getInstance().getRequestUrl(), AppConfig.getInstance().getCachedConfig(), AppConfig.getInstance().getNodeKey());
        }
        // The menu is rebuilt from the current node set right away, whether or not either load has
        // finished; later data reaches this view through notifyNodeConfigDataArrive, since this is
        // passed as listener.
        initMenu();
        initTheme();
    }

    /**
     * Returns false when there is no ConnectivityManager or active network; a connecting network
     * counts as connected.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != cm) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (null != activeNetwork) {
                return activeNetwork.isConnectedOrConnecting();
            }
        }

        return false;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /**
     * If the stored item string contains 'refresh', every occurrence is removed, the rest is saved
     * and true is returned; e.g. 'a,refresh' is saved as 'a,'.
     */
    public boolean isNeedRefresh() {
        String Items = PreferenceHelper.getString(getContext(), "_sp_save_shouye_info",
                "_shouye_items");
        if (Items != null && Items.contains("refresh")) {
            Items = Items.replace("refresh", "");
            PreferenceHelper.putString(getContext(), "_sp_save_shouye_info",
                    "_shouye_items", Items);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void notifyNodeConfigDataArrive(final boolean isbackStage) {
        // 没有可用的Handler时使用主线程Looper
        Handler mainHandler = MiddlewareProxy.getHandler();
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Posted so the view changes run on the main thread; when isbackStage is false the
        // callback does nothing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isbackStage) {
                    clearAllNode();
                    createAllNode();
                    notifyNodeUpdateData(isbackStage);
                }
            }
        });
    }
}
