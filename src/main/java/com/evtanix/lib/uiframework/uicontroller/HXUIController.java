/*
 * Drives one page of a view-based UI framework through its lifecycle, on top of an AndroidX
 * LifecycleRegistry. A manager calls init, which stores the view, node, intent and parent, then
 * fires EVENT_ONCREATED through dispatchLifecycleEvent. Later events arrive the same way, and each
 * is wrapped in before and after callbacks to the manager's lifecycle listeners before reaching
 * the matching on* hook. onCreate scans the view tree once for the first component container and
 * for the outermost component views, and the later hooks forward each event to those cached
 * objects and record the page state. Navigation, popups, activity launches, permission requests
 * and event-bus calls are forwarded to the manager.
 */
package com.evtanix.lib.uiframework.uicontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.component.IComponent;
import com.evtanix.lib.uiframework.component.IComponentContainer;
import com.evtanix.lib.uiframework.node.EQPageNode;

import java.util.List;
import java.util.Vector;

import unnamed.EventSubscriber;
import unnamed.EventData;
import unnamed.HxIntent;
import unnamed.HxLogger;
import unnamed.RuntimeParam;
import unnamed.UiControllerLifecycleListener;

/**
 * Implements LifecycleOwner so AndroidX observers can follow the page. The registry is advanced
 * from the on* hooks, so subclasses overriding them must call super.
 */
public abstract class HXUIController implements LifecycleOwner {

    // ----------------------------功能性代码------------------------------//

    public static final String TAG = "HXPage";

    /**
     * State before init has run onCreate; onViewReset sends no events from here.
     */
    public static final int STATE_IDLE = 0;

    /**
     * view已经加载上，并且控制器已经调用过oncreat回调方法
     */
    public static final int STATE_CREATED = 1;

    public static final int STATE_FOREGROUND = 2;

    public static final int STATE_BACKGROUND = 3;

    /**
     * Set by onRemove. addComponent and removeComponent throw in this state, and resetView returns
     * the page to STATE_CREATED by running init again.
     */
    public static final int STATE_REMOVED = 4;

    /**
     * Event ids for dispatchLifecycleEvent. The first four lead to the states with the same
     * numbers; EVENT_ONACTIVITY and EVENT_DISPATCH_PARAM change no state.
     */
    public static final int EVENT_ONCREATED = 1;

    public static final int EVENT_ONFOREGROUND = 2;

    public static final int EVENT_ONBACKGROUND = 3;

    public static final int EVENT_ONREMOVE = 4;

    public static final int EVENT_ONACTIVITY = 5;

    public static final int EVENT_DISPATCH_PARAM = 6;

    /**
     * Current state, written through setState so mLastState keeps the previous value.
     */
    public int mState = STATE_IDLE;

    public int mLastState = STATE_IDLE;

    public HXUIManager mHXUIManager;

    public EQPageNode mPageNode;

    public HXUIController mParent;

    public HxIntent mIntent;

    /**
     * First container found depth-first in the view tree by onCreate. It is null when none exists
     * or after onViewReset.
     */
    public IComponentContainer mComponentContainer;

    /**
     * Outermost component views of the page, rebuilt by findComponentInPage. Vector makes single
     * add and remove calls synchronized.
     */
    public Vector<IComponent> mComponents = new Vector<>();

    /**
     * Filled lazily by getSign.
     */
    public String mSign;

    /**
     * Constructed with this page as owner and advanced only from onCreate, onForeground,
     * onBackground and onRemove.
     */
    public LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    /**
     * event是指页面level级别的生命周期事件
     * 父级别的页面会通知自己的组件去传递事件
     */
    private void dispatchEvent(int eventId) {
        //创建事件先通知组件容器
        if (mComponentContainer != null && eventId == EVENT_ONCREATED) {
            mComponentContainer.onPageFinishInflate(this);
        }
        //如果是onForceground,直接通知
        if (mComponentContainer != null && eventId == EVENT_ONFOREGROUND) {
            mComponentContainer.onComponentContainerForeground();
        }
        // The container hears created and foreground before any component, but background and
        // remove only after every component, so it brackets its components' active period.
        // EVENT_DISPATCH_PARAM has no case here and reaches components through dispatchParam
        // instead.
        if (mComponents != null) {
            int size = mComponents.size();
            for (int i = 0; i < size; i++) {
                IComponent component = mComponents.elementAt(i);
                switch (eventId) {
                    case EVENT_ONCREATED:
                        //组件容器已经通知过,跳过
                        if (component != mComponentContainer) {
                            component.onPageFinishInflate(this);
                        }
                        break;
                    case EVENT_ONACTIVITY:
                        component.onActivity();
                        break;
                    case EVENT_ONFOREGROUND:
                        component.onForeground();
                        break;
                    case EVENT_ONBACKGROUND:
                        component.onBackground();
                        break;
                    case EVENT_ONREMOVE:
                        component.onRemove();
                        break;
                }
            }
        }
        //最后派发对应的组件容器事件
        if (mComponentContainer != null && eventId == EVENT_ONBACKGROUND) {
            mComponentContainer.onComponentContainerBackground();
        }
        if (mComponentContainer != null && eventId == EVENT_ONREMOVE) {
            mComponentContainer.onComponentContainerRemove();
        }
    }

    /**
     * 递归获取组件容器
     * 仅供内部组件使用
     * 并且使用的前提是视图已经加载
     */
    private void findComponentContainerInPage() {
        //每次需要查找的时候,需要置空
        mComponentContainer = null;
        // Needs the view set by init. A null or non-ViewGroup view leaves the container null.
        View view = getView();
        if (!(view instanceof ViewGroup)) {
            return;
        }
        findComponentContainerInPage((ViewGroup) view);
    }

    //仅供内部使用
    private void findComponentContainerInPage(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // Only the first container reached in depth-first order is kept; the search stops at
        // that branch and the loop stops recursing siblings once one is found.
        if (viewGroup instanceof IComponentContainer) {
            mComponentContainer = (IComponentContainer) viewGroup;
            return;
        }
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count && mComponentContainer == null; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                findComponentContainerInPage((ViewGroup) view);
            }
        }
    }

    /**
     * 查找页面中的所有组件
     */
    public void findComponentInPage() {
        //每次需要查找的时候,需要置空集合
        mComponents.clear();
        // Returns with an empty list when the view is null or a leaf view, as with the default
        // onCreateView returning null.
        View view = getView();
        if (!(view instanceof ViewGroup)) {
            return;
        }
        findComponentInPage((ViewGroup) view);
    }

    //仅供内部使用
    private void findComponentInPage(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // A root that is itself a component is taken alone and its children are not searched, so
        // only outermost components are collected.
        if (viewGroup instanceof IComponent) {
            IComponent component = (IComponent) viewGroup;
            mComponents.add(component);
            return;
        }
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof IComponent) {//当前view是component,不需要再递归去取子子view
                IComponent component = (IComponent) view;
                mComponents.add(component);
            } else if (view instanceof ViewGroup) {//当前view不是component,需要递归去取子子view
                findComponentInPage((ViewGroup) view);
            }
        }
    }

    /**
     * 通知所有页面和组件,并进行相应的操作
     * 包括本身:onCreate
     * 组件:onPageFinishInflate
     */
    @CallSuper
    public void onCreate() {
        // Both scans run before the state change and the dispatch, because dispatchEvent works
        // only on the cached container and list. Rescanning here also picks up a view swapped in
        // by resetView.
        findComponentContainerInPage();
        findComponentInPage();
        setState(STATE_CREATED);
        dispatchEvent(EVENT_ONCREATED);
        // The AndroidX registry moves to CREATED only after the page's own components have been
        // told.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    /**
     * 通知所有页面和组件,并进行相应的操作
     * 包括本身:onForceground
     * 组件:onForceground
     * 组件容器自己处理
     */
    @CallSuper
    public void onForeground() {
        // State changes before components hear the event, so a component calling getState already
        // sees STATE_FOREGROUND.
        setState(STATE_FOREGROUND);
        dispatchEvent(EVENT_ONFOREGROUND);
        // ON_START and ON_RESUME are sent back to back, so AndroidX observers reach STARTED and
        // RESUMED together with no started-only phase in between.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    /**
     * 通知所有页面和组件,并进行相应的操作
     * 包括本身:onBackground
     * 组件:onBackground
     * 组件容器自己处理
     */
    @CallSuper
    public void onBackground() {
        // Observers are paused and stopped before the state and components change, the reverse of
        // the order used when foregrounding.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        setState(STATE_BACKGROUND);
        dispatchEvent(EVENT_ONBACKGROUND);
    }

    /**
     * 通知所有页面和组件,并进行相应的操作
     * 包括本身:onRemove
     * 组件:onRemove
     * 组件容器自己处理
     */
    @CallSuper
    public void onRemove() {
        // ON_DESTROY goes first, so lifecycle observers are torn down before the components
        // receive onRemove.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        setState(STATE_REMOVED);
        dispatchEvent(EVENT_ONREMOVE);
    }

    /**
     * 通知所有页面和组件,并进行相应的操作
     * onActivty去通知所有收集得组件
     */
    @CallSuper
    public void onActivity() {
        // Only components hear this; the state and the AndroidX registry are left as they are.
        dispatchEvent(EVENT_ONACTIVITY);
    }

    /**
     * Walks the page from its current state down to removed through dispatchLifecycleEvent, so
     * listeners and components see the normal ordered callbacks. For example, from
     * STATE_FOREGROUND it sends background then remove, ending in STATE_REMOVED. A page already in
     * STATE_REMOVED gets no further events. The cached container and components are then dropped
     * so the next onCreate rescans.
     */
    public void onViewReset() {
        int state = getState();
        switch (state) {
            case STATE_IDLE:
                break;
            case STATE_CREATED:
                dispatchLifecycleEvent(EVENT_ONREMOVE);
                break;
            case STATE_FOREGROUND:
                dispatchLifecycleEvent(EVENT_ONBACKGROUND);
                dispatchLifecycleEvent(EVENT_ONREMOVE);
                break;
            case STATE_BACKGROUND:
                dispatchLifecycleEvent(EVENT_ONREMOVE);
                break;
        }
        mComponents.clear();
        mComponentContainer = null;
    }

    /**
     * Tears the page down and rebuilds it with the stored manager, node, intent and parent, so
     * init must have run before. A node with a class name gets its view from onCreateView;
     * otherwise the manager's view factory builds it. Either init call fires EVENT_ONCREATED,
     * returning the page to STATE_CREATED.
     */
    public void resetView() {
        onViewReset();
        View view;
        if (!TextUtils.isEmpty(mPageNode.getClassName())) {
            init(mHXUIManager, mPageNode, mIntent, mParent);
        } else {
            view = mHXUIManager.getViewFactory().createView(mPageNode, mIntent, mHXUIManager);
            init(mHXUIManager, view, mPageNode, mIntent, mParent);
        }
    }

    /**
     * Both event methods go through the page manager; subscribeEvent also passes this page along
     * with the subscriber.
     */
    public void emitEvent(@NonNull String eventKey, @Nullable EventData eventData) {
        mHXUIManager.emitEvent(eventKey, eventData);
    }

    public void subscribeEvent(@NonNull String eventKey, @Nullable EventSubscriber subscriber) {
        mHXUIManager.subscribeEvent(eventKey, this, subscriber);
    }

    // --------------------------生命周期相关代码 end -----------------//

    public OnActivityResultListener mOnActivityResultListener;

    public OnRequestPermissionsResultListener mOnRequestPermissionsResultListener;

    public View mView;

    /**
     * 获得页面的UI管理器
     */
    @NonNull
    public HXUIManager getUIManager() {
        return mHXUIManager;
    }

    /**
     * 获得页面产生的sign
     */
    public String getSign() {
        // The first call fixes the sign to the current time in milliseconds as a decimal string.
        // Later calls return that same value unless mSign is set back to empty.
        mSign = TextUtils.isEmpty(mSign) ? System.currentTimeMillis() + "" : mSign;
        return mSign;
    }

    /**
     * 获取页面在返回关系中的栈层级
     */
    public int getStackLevel() {
        // Reads from the node, so this and the other node getters need init to have set mPageNode.
        return mPageNode.getStackLevel();
    }

    /**
     * 获取页面ID
     *
     * @return 页面ID
     */
    public int getId() {
        return mPageNode.getId();
    }

    /**
     * 获取页面Alias
     *
     * @return 页面Alias
     */
    public String getAlias() {
        return mPageNode.getAlias();
    }

    /**
     * 获取该页面的context
     */
    public Context getContext() {
        // The context is the manager's holder activity, not one stored on the page.
        return this.mHXUIManager.getHolderActivity();
    }


    /**
     * 获取页面所在的View
     */
    public View getView() {
        return mView;
    }

    /**
     * 获取页面对应的node节点
     */
    public EQPageNode getNode() {
        return mPageNode;
    }

    public HxIntent getIntent() {
        return mIntent;
    }

    /**
     * 根据视图控件id查找View，需要在onCreate之后调用
     *
     * @param viewId View的id
     * @return 要查找的View
     */
    public final <T extends View> T findViewById(@IdRes int viewId) {
        // Searches only under this page's view, so mView must already be set by init.
        return mView.findViewById(viewId);
    }

    /**
     * 初始化UIController中的相关参数，View，Node，Intent等
     */
    @CallSuper
    public void init(HXUIManager hxUIManager, View view, EQPageNode node, HxIntent intent, HXUIController parent) {
        // Fields are assigned before the created event so onCreate and the listeners can read the
        // view, node and intent.
        this.mHXUIManager = hxUIManager;
        this.mView = view;
        this.mPageNode = node;
        this.mIntent = intent;
        this.mParent = parent;
        dispatchLifecycleEvent(EVENT_ONCREATED);
    }

    /**
     * 初始化UIController中的相关参数，View，Node，Intent等
     */
    @CallSuper
    public void init(HXUIManager hxUIManager, EQPageNode node, HxIntent intent, HXUIController parent) {
        this.mHXUIManager = hxUIManager;
        this.mPageNode = node;
        this.mIntent = intent;
        this.mParent = parent;
        // The view comes from the subclass hook after the other fields are set, and the created
        // event fires only once it exists.
        this.mView = onCreateView(hxUIManager, node, intent, parent);
        dispatchLifecycleEvent(EVENT_ONCREATED);
    }

    public void navigate(HxIntent hxIntent) {
        mHXUIManager.navigate(hxIntent);
    }

    public void navigateBack() {
        mHXUIManager.navigateBack();
    }

    /**
     * 计算页面UIController的View
     */
    public View onCreateView(@NonNull HXUIManager hxUIManager, @NonNull EQPageNode node, @NonNull HxIntent intent, HXUIController parent) {
        // The base returns null, which leaves the page with no components and no container.
        return null;
    }

    /**
     * Listeners get the before callback, then the page hook runs, then listeners get the after
     * callback, all for the same id. An id outside the six known ones only reaches the listeners,
     * which ignore it. param is consumed only by EVENT_DISPATCH_PARAM.
     */
    public void dispatchLifecycleEvent(int eventId, RuntimeParam param) {
        notifyLifecycleEvent(eventId, true, param);
        switch (eventId) {
            case EVENT_ONCREATED:
                onCreate();
                break;
            case EVENT_ONFOREGROUND:
                onForeground();
                break;
            case EVENT_ONBACKGROUND:
                onBackground();
                break;
            case EVENT_ONREMOVE:
                onRemove();
                break;
            case EVENT_ONACTIVITY:
                onActivity();
                break;
            case EVENT_DISPATCH_PARAM:
                dispatchParam(param);
                break;
        }
        notifyLifecycleEvent(eventId, false, param);
    }

    private void notifyLifecycleEvent(int eventId, boolean before, RuntimeParam param) {
        // The listener list comes from the manager, so the same listeners observe every page it
        // runs. A null list skips notification.
        List<UiControllerLifecycleListener> uiListeners = this.mHXUIManager.getUIControllerLifecycleListeners();
        if (uiListeners != null) {
            for (UiControllerLifecycleListener uiListener : uiListeners) {
                switch (eventId) {
                    case EVENT_ONCREATED:
                        if (before) {
                            uiListener.beforeOnCreate(this);
                        } else {
                            uiListener.afterOnCreate(this);
                        }
                        break;
                    case EVENT_ONFOREGROUND:
                        if (before) {
                            uiListener.beforeOnForeground(this);
                        } else {
                            uiListener.afterOnForeground(this);
                        }
                        break;
                    case EVENT_ONBACKGROUND:
                        if (before) {
                            uiListener.beforeOnBackground(this);
                        } else {
                            uiListener.afterOnBackground(this);
                        }
                        break;
                    case EVENT_ONREMOVE:
                        if (before) {
                            uiListener.beforeOnRemove(this);
                        } else {
                            uiListener.afterOnRemove(this);
                        }
                        break;
                    case EVENT_ONACTIVITY:
                        if (before) {
                            uiListener.beforeOnActivity(this);
                        } else {
                            uiListener.afterOnActivity(this);
                        }
                        break;
                    case EVENT_DISPATCH_PARAM:
                        if (before) {
                            uiListener.beforeDispatchParam(this, param);
                        } else {
                            uiListener.afterDispatchParam(this, param);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The intent is stored before onNewIntent runs, so getIntent inside the hook already returns
     * the new one.
     */
    public void updateIntent(HxIntent intent) {
        this.mIntent = intent;
        performNewIntent(intent);
    }

    private void performNewIntent(HxIntent intent) {
        onNewIntent(intent);

    }

    /**
     * Empty hook for subclasses.
     */
    public void onNewIntent(HxIntent intent) {

    }

    public void setState(int state) {
        // Keeps one step of history. Going from foreground to background leaves mLastState at 2
        // and mState at 3.
        this.mLastState = this.mState;
        this.mState = state;
    }

    public int getState() {
        return mState;
    }

    public int getLastState() {
        return mLastState;
    }


    /**
     * Passes the param to every collected component; with an empty list it does nothing.
     */
    public void dispatchParam(RuntimeParam param) {
        for (IComponent component :
                mComponents) {
            component.parseRuntimeParam(param);
        }
    }

    /**
     * Returns the listener's answer on whether it handled the result, or false when no listener is
     * set.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mOnActivityResultListener != null) {
            return mOnActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Same contract as onActivityResult, using the permissions listener.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mOnRequestPermissionsResultListener != null) {
            return mOnRequestPermissionsResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return false;
    }


    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    /**
     * Passes this page along with the request so the manager knows which page started the launch.
     */
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        mHXUIManager.startActivityFromUIController(this, intent, requestCode, options);
    }

    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    public void startActivity(Intent intent, @Nullable Bundle options) {
        // -1 is passed as the request code, which keeps plain launches apart from those made with
        // startActivityForResult.
        mHXUIManager.startActivityFromUIController(this, intent, -1, options);
    }

    public void showPopup(HxIntent hxIntent) {
        // Passes a null dismiss listener when the caller wants no callback.
        mHXUIManager.showPopup(this, hxIntent, null);
    }

    public void showPopup(HxIntent hxIntent, HXUIManager.OnPopupDismissListener dismissListener) {
        mHXUIManager.showPopup(this, hxIntent, dismissListener);
    }

    public final void requestPermissions(@NonNull String[] permissions, int requestCode) {
        // Final so the request always goes through the manager with this page attached.
        mHXUIManager.requestPermissionsFromUIController(this, permissions, requestCode);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect later event dispatch.
     */
    public Vector<IComponent> getComponents() {
        return mComponents;
    }

    public IComponentContainer getComponentContainer() {
        return mComponentContainer;
    }

    /**
     * 分发事件到每个子组件
     */
    public void dispatchLifecycleEvent(int eventId) {
        dispatchLifecycleEvent(eventId, null);
    }


    /**
     * getParent是唯一的
     * 最外层几个UIController的构造方式不同,请不同通过上下文关系上去获得
     * 而是在page生成树的时候就set进去
     */
    public HXUIController getParent() {
        return mParent;
    }

    public void setParent(HXUIController parent) {
        this.mParent = parent;
    }

    /**
     * Follows mParent links up to the controller that has no parent. A page without a parent is
     * its own root.
     */
    public HXUIController getRootUIController() {
        HXUIController rootUIController = this;
        HXUIController parent = rootUIController.getParent();
        while (parent != null) {
            rootUIController = parent;
            parent = rootUIController.getParent();
        }
        return rootUIController;
    }


    public void setOnActivityResultListener(OnActivityResultListener resultListener) {
        this.mOnActivityResultListener = resultListener;
    }

    public void setOnRequestPermissionsResultListener(OnRequestPermissionsResultListener listener) {
        this.mOnRequestPermissionsResultListener = listener;
    }

    /**
     * 根据页面的状态去决定进行相应的操作
     */
    @Deprecated
    public void addComponent(IComponent component, RuntimeParam param) {
        // Brings the new component up to the page's current state. In STATE_CREATED it is only
        // inflated. In STATE_FOREGROUND it is inflated, given param if non-null, then
        // foregrounded. In STATE_BACKGROUND it runs through foreground and back to background. A
        // component already in the list is logged and skipped.
        if (this.mState == STATE_REMOVED) {
            throw new IllegalStateException("Can not addComponent in the STATE_REMOVED state");
        }
        if (mComponents.contains(component)) {
            HxLogger.log(TAG, "The component has been in the uicontroller:" + this.getId());
            return;
        }
        if (this.mState == STATE_CREATED) {
            mComponents.add(component);
            component.onPageFinishInflate(this);
        }

        if (this.mState == STATE_FOREGROUND) {
            mComponents.add(component);
            component.onPageFinishInflate(this);
            if (param != null) {
                component.parseRuntimeParam(param);
            }
            component.onForeground();
        } else if (this.mState == STATE_BACKGROUND) {
            mComponents.add(component);
            component.onPageFinishInflate(this);
            component.onForeground();//加上onforground保证状态
            if (param != null) {
                component.parseRuntimeParam(param);
            }
            component.onBackground();
        }
    }

    /**
     * Takes the component out of the list, then sends it the callbacks that move it from the
     * page's current state to removed. From foreground it gets background and then remove.
     * Components not in the list are ignored.
     */
    @Deprecated
    public void removeComponent(IComponent component) {
        if (this.mState == STATE_REMOVED) {
            throw new IllegalStateException("Can not removeComponent in the STATE_REMOVED state");
        }
        if (!mComponents.contains(component)) {
            return;
        }
        if (!mComponents.remove(component)) {
            return;
        }
        if (this.mState == STATE_CREATED) {
            component.onRemove();
        }
        if (this.mState == STATE_FOREGROUND) {
            component.onBackground();
            component.onRemove();
        } else if (this.mState == STATE_BACKGROUND) {
            component.onRemove();
        }
    }


    /**
     * Default leaves every key unhandled by returning false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    /**
     * Set through setOnActivityResultListener; its boolean is returned unchanged by
     * onActivityResult.
     */
    public interface OnActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    public interface OnRequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Returns the Lifecycle of the provider.
     *
     * @return The lifecycle of the provider.
     */
    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        // Returns the registry driven by the on* hooks.
        return mLifecycleRegistry;
    }
}
