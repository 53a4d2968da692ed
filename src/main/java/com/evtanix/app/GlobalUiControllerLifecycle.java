/*
 * Hooks into the lifecycle callbacks of every UI controller and adds page-wide behaviour for
 * HXPage controllers. That behaviour covers event logging, statistics reporting, clearing the
 * middleware request page list, and asking a page's data components to request again when it comes
 * to the foreground. The foreground and background hooks share mLastPageNode and onForeAndrOnBac,
 * which tie each foreground to one report on the next background. Registered soft keyboards are
 * hidden when a page goes to the background, and released and then dropped when a page is removed.
 */
package com.evtanix.app;

import android.app.Application;

import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.lib.uiframework.component.IComponent;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXPageNavi;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.DataReceiver;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StatisticsUtil;
import unnamed.UiControllerLifecycleListener;
import unnamed.UmsEventFactory;
import unnamed.ViewTracker;

/**
 * 把所有页面的生命周期Lifecycle控制行为在这里加入
 */
public final class GlobalUiControllerLifecycle implements UiControllerLifecycleListener {
    
    /**
     * Navigator ids whose parameters beforeDispatchParam switches from dispatch type 0 to 2;
     * isParamForAll scans this array linearly.
     */
    public static int[] mParamForAllPageNavi =
            new int[] { 3108,
                    3008,
                    2607,
                    4182,
                    3967,
                    4035,
                    4034,
                    8666,
                    3241,
                    3000};
    //标记是否有页面发过第一个导航请求
    public boolean mRequestInBackground = false;
    
    /**
     * Node of the last HXPage to finish afterOnForeground; nothing here resets it on background or
     * remove, so it keeps that page afterwards.
     */
    public EQPageNode mLastPageNode;
    
    /**
     * HexinCommonSoftKeyboard对象集合，页面移除时释放
     */
    public List<HexinCommonSoftKeyboard> mSoftKeyboards = new ArrayList<>(5);
    
    public GlobalUiControllerLifecycle(Application application) {
    }
    
    /**
     * The navigator check runs before the HXPage filter, so it applies to any HXPageNavi
     * controller.
     */
    @Override
    public void beforeDispatchParam(HXUIController node, RuntimeParam param) {
        // pagenavi dispatch to all
        handlePageNaviDispatchParam(node, param);
        if (!(node instanceof HXPage)) {
            return;
        }
        Logger2.pageEvent(node.getId(), -1, -1, 2, "PAGE_DISPATCH_PARAM");
    }
    
    /**
     * 判断是页面导航调用问题，分发通知消息
     */
    private void handlePageNaviDispatchParam(HXUIController node, RuntimeParam param) {
        if (node instanceof HXPageNavi) {
            // Only type 0 is changed: a navigator with id 3008 and type 0 gets type 2, while id
            // 3008 with type 1 keeps 1.
            if (param.getDispatchType() == 0) {
                if (isParamForAll(node.getId())) {
                    param.setDispatchType(2);
                }
            }
        }
    }
    
    /**
     * 判断是哪个页面导航调用
     */
    private boolean isParamForAll(int id) {
        for (int i : mParamForAllPageNavi) {
            if (id == i) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void afterDispatchParam(HXUIController node, RuntimeParam param) {
    }
    
    @Override
    public void beforeOnCreate(HXUIController node) {
    }
    
    @Override
    public void afterOnCreate(HXUIController node) {
    }
    
    @Override
    public void beforeOnActivity(HXUIController node) {
    }
    
    @Override
    public void afterOnActivity(HXUIController node) {
        if (!(node instanceof HXPage)) {
            return;
        }
        MiddlewareProxy.clearRequestPageList();
        // After this reset, the next afterOnForeground passes false to requestFlush.
        mRequestInBackground = false;
    }
    
    @Override
    public void beforeOnBackground(HXUIController node) {
        if (!(node instanceof HXPage)) {
            return;
        }
        Logger2.pageEvent(node.getId(), -1, -1, 3, "PAGE_BACKGROUND");
        // Reports once per foreground because the flag set in beforeOnForeground is cleared here;
        // the id reported is the page last brought to the foreground, which need not be this node.
        if (onForeAndrOnBac && mLastPageNode != null) {
            StatisticsUtil.reportStockEvent(MiddlewareProxy.getActivity(), mLastPageNode.getCbasId());
            onForeAndrOnBac = false;
        }
    }
    
    // 从Activity传递onBackground事件给View,从View传递给各种组件
    @Override
    public void afterOnBackground(HXUIController node) {
        if (!(node instanceof HXPage)) {
            return;
        }
        MiddlewareProxy.clearRequestPageList();
        dispatchHexinKeyboardLifecycle(3);
    }
    
    @Override
    public void beforeOnRemove(HXUIController node) {
    }
    
    @Override
    public void afterOnRemove(HXUIController node) {
        if (!(node instanceof HXPage)) {
            return;
        }
        MiddlewareProxy.clearRequestPageList();
        mRequestInBackground = false;
        // Keyboards are released before the list is dropped; the next registeHexinSoftKeyboard
        // call creates a new list.
        dispatchHexinKeyboardLifecycle(4);
        if (mSoftKeyboards != null) {
            mSoftKeyboards.clear();
            mSoftKeyboards = null;
        }
        ViewTracker.Companion.getInstance().track(node.getView(), "HXUIController received onRemove callback");
    }
    
    // 页面进入前台后置为true，进入后台统计后复位
    public boolean onForeAndrOnBac = false;
    
    @Override
    public void beforeOnForeground(HXUIController node) {
        if (!(node instanceof HXPage)) {
            return;
        }
        
        if (node.getNode() != null) {
            StatisticsUtil.flushOnDemand(MiddlewareProxy.getActivity(), node.getNode().getCbasId());
        }
        onForeAndrOnBac = true;
        Logger2.pageEvent(node.getId(), -1, -1, 4, "PAGE_FOREGROUND");
        // afterOnForeground replaces mLastPageNode only after this hook, so fromPageId names the
        // page being left, or -1 if none has been shown.
        int fromPageId = -1;
        if (mLastPageNode != null) {
            fromPageId = mLastPageNode.getId();
        }
        
        if (Logger2.isEnabled()) {
            Logger2.logEvent("info", node.getId(), -1, -1, "Page_onForeground:" + "fromPage=" + fromPageId
                    + ",toPage=" + node.getId());
        }
        MiddlewareProxy.requestStopRealTimeData(node.getNode());
    }
    
    @Override
    public void afterOnForeground(HXUIController node) {
        // Reported for every controller, before the HXPage filter.
        StatisticsUtil.reportEvent(MiddlewareProxy.getActivity(),
                UmsEventFactory.getUmsEvent(MiddlewareProxy.getActivity(), String.valueOf(node.getId())));
        if (!(node instanceof HXPage)) {
            return;
        }
        mLastPageNode = node.getNode();
        dispatchRequestEvent(node);
        // False on the first foreground after a reset in afterOnActivity or afterOnRemove, true
        // afterwards: page A flushes with false, the next page B with true.
        MiddlewareProxy.requestFlush(mRequestInBackground);
        mRequestInBackground = true;
        if (mLastPageNode != null) {
            Logger2.info("PageJumpManager", "--> frameId: " + mLastPageNode.getId() + "--> alias: "
                    + mLastPageNode.getAlias());
        }
        MiddlewareProxy.notifyJumpFromOtherApp();
    }
    
    /**
     * 通知页面上的数据组件重新请求数据
     */
    private void dispatchRequestEvent(HXUIController finder) {
        Vector<IComponent> components = finder.getComponents();
        if (components != null) {
            int count = components.size();
            for (int i = 0; i < count; i++) {
                IComponent ui = components.elementAt(i);
                // Components not implementing DataReceiver are skipped; a null vector does
                // nothing.
                if (ui instanceof DataReceiver) {
                    ((DataReceiver) ui).request();
                }
            }
        }
    }
    
    /**
     * 将注册到生命周期监听上的对象生命周期方法执行
     */
    private void dispatchHexinKeyboardLifecycle(int state) {// 通知所有的CommonSoftKeyboard发生周期变化
        if (mSoftKeyboards == null) {
            return;
        }
        final int size = mSoftKeyboards.size();
        for (int i = 0; i < size; i++) {
            HexinCommonSoftKeyboard keyboard = mSoftKeyboards.get(i);
            if (keyboard != null) {
                // 4: 页面移除，3: 页面进入后台
                switch (state) {
                case 4:
                    keyboard.release();
                    break;
                case 3:
                    keyboard.hideKeyboard();
                    break;
                case 2:
                    keyboard.hideKeyboard();
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * 获取上一次页面加载成功的page node
     */
    public EQPageNode getLastPageNode() {
        return mLastPageNode;
    }
    
    /**
     * 注册 CommonSoftKeyboard
     * 
     * @param keyboard
     *            <i>需要监听生命周期的CommonKeyBoard</i>
     * @return true 表示注册成功
     */
    public boolean registeHexinSoftKeyboard(HexinCommonSoftKeyboard keyboard) {
        // The list is created before the null check, so even a rejected call restores a list
        // dropped by afterOnRemove.
        if (mSoftKeyboards == null) {
            mSoftKeyboards = new ArrayList<HexinCommonSoftKeyboard>(5);// 初始化数量
        }
        if (keyboard == null) {
            return false;
        }
        // 如果存在移除掉
        if (mSoftKeyboards.contains(keyboard)) {
            mSoftKeyboards.remove(keyboard);
        }
        // An already registered keyboard is moved to the end, so it is notified once, after the
        // others.
        mSoftKeyboards.add(keyboard);
        return true;
    }
}
