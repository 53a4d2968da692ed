/*
 * Manages one or more stacks of UI controllers inside a single Activity and turns navigation
 * requests into lifecycle events and display calls. The static init must run before a multi-stack
 * manager is built, because construction reads menu nodes from the static node manager. Navigation
 * first goes to the optional interceptor. A UIControllerStack then changes its contents and
 * describes the change as a StackAdjustResult, and handleStackAdjustResult turns that into
 * lifecycle events, stack-change notifications and displayer calls. A single global popup sits
 * above the stacks and is dismissed first on back. A static weak map of per-manager
 * EventTransmitters lets emitEvent and subscribeEvent pass named events between managers, keeping
 * the latest event until a subscriber is started.
 */
package com.evtanix.lib.uiframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evtanix.lib.uiframework.node.EQMenuItemNode;
import com.evtanix.lib.uiframework.node.EQMenuNode;
import com.evtanix.lib.uiframework.node.EQNodeManager;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.uiframework.uicontroller.HXDialog;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXPageContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AppConfiguration;
import unnamed.PageDisplayer;
import unnamed.EventCallback;
import unnamed.EventData;
import unnamed.HxIntent;
import unnamed.HxViewHandler;
import unnamed.UIActivityResultDispatcher;
import unnamed.Logger;
import unnamed.NavigationInterceptor;
import unnamed.HXUIControllerFactory;
import unnamed.RuntimeParam;
import unnamed.StackAdjustResult;
import unnamed.UIControllerStack;
import unnamed.UiControllerLifecycleListener;

/**
 * Registered as an observer only when the builder supplies a Lifecycle, and only then do the
 * annotated onPause, onResume and onDestroy run automatically; otherwise the host must call them.
 */
public class HXUIManager implements LifecycleObserver {

    public static final String TAG = "HXUIManager";

    /**
     * Any value other than these two is handled as multiple stacks by init, after an error is
     * logged.
     */
    public static final int TYPE_SINGLE_STACK = 0;
    public static final int TYPE_MULTIPLE_STACK = 1;

    public static final int BACK_NAVIGATION_EVENT_ON_END = 0x0001;
    public static final int BACK_NAVIGATION_EVENT_ON_STACK_END = 0x0002;

    /**
     * Only NAVIGATE, NAVIGATE_STACK and NAVIGATE_BACK produce a stack-change notification in
     * handleStackAdjustResult; RESET_STACK reaches no case there, so a reset never moves
     * mCurrentStackIndex.
     */
    public static final int STACK_ADJUST_TYPE_NAVIGATE = 0x0001;
    public static final int STACK_ADJUST_TYPE_NAVIGATE_BACK = 0X0002;
    public static final int STACK_ADJUST_TYPE_NAVIGATE_STACK = 0X0003;
    public static final int STACK_ADJUST_TYPE_RESET_STACK = 0X0004;

    /**
     * Public and static, so one switch covers every manager; it gates only the timing log in
     * loadResource.
     */
    public static boolean DEBUG = false;
    /**
     * Both statics are set together by init; addResourceFiles checks for them, while loadResource
     * and multi-stack construction use sEQNodeManager without a check.
     */
    public static Context sContext;
    public static EQNodeManager sEQNodeManager;

    @StackType
    public int mType;
    public Activity mHolderActivity;
    /**
     * Id of the menu node whose items define the stacks; it is read only when building multiple
     * stacks.
     */
    public int mStackNodeId;
    public PageDisplayer mDisplayer;
    /**
     * In single-stack mode this is forced to 0 whatever the builder held; in multi-stack mode it
     * must be below the menu item count or construction throws.
     */
    public int mDefaultStackIndex;
    /**
     * Zero means the stack keeps its own default; see initMultipleStack.
     */
    public int mDefaultUIControllerId;
    /**
     * Handed only to the default stack when stacks are created; the other stacks get a null
     * intent.
     */
    public HxIntent mIntent;

    /**
     * Position in this list is the stack index used everywhere else; each stack is created with
     * its position as its id.
     */
    public List<UIControllerStack> mStackList;
    /**
     * Changed after construction only by notifyStackChange, so it still names the old stack while
     * a StackAdjustResult is being built.
     */
    public int mCurrentStackIndex;
    public ViewFactory mViewFactory;
    public List<HxViewHandler> mStackChangeListeners;
    public List<UiControllerLifecycleListener> mUIControllerLifecycleListeners;

    /** 全局浮层 */
    public HXUIController mGlobalPopup;
    /** 浮层的调用者 */
    public HXUIController mGlobalPopupCaller;
    /**
     * Called once when navigateBackDirectly dismisses the popup; the popup and caller references
     * are cleared after the call, but this listener is kept until the next showPopup replaces it.
     */
    public OnPopupDismissListener mOnPopupDismissListener;

    /**
     * Optional; when null the popup is still created and dispatched, but only the page displayer
     * is told to show it.
     */
    public PopupDisplayer mGlobalPopupDisplayer;
    /** 处理权限请求以及activity返回值的兼容类 */
    public UIActivityResultDispatcher mActivityCompat;
    /**
     * The stack that was current before the last forward or stack-switch move, or -1; back
     * navigation clears it, and navigateBackDirectly prefers it over the default stack when
     * leaving a stack's root.
     */
    public int mLastStackIndex = -1;
    public NavigationInterceptor mNavigationInterceptor;
    /**
     * Weak keys let a manager's transmitter go away once the manager is no longer referenced; the
     * map is shared by every manager, so emitted events reach all live managers.
     */
    public static WeakHashMap<HXUIManager, EventTransmitter> sEventTransmitters = new WeakHashMap<>();

    /**
     * Must be called before addResourceFiles, loadResource or building a multi-stack manager;
     * calling it again replaces the node manager and any resource files added to the old one.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be null!");
        }
        sContext = context;
        sEQNodeManager = new EQNodeManager(context);
    }

    /**
     * 添加额外的资源文件
     *
     * @param path assets路径名
     */
    public static void addResourceFiles(String... path) {
        // Fails fast when init has not run, since the files are recorded on the static node
        // manager.
        if (sEQNodeManager == null) {
            throw new RuntimeException("Please call HXUIManager.init() first!");
        }
        sEQNodeManager.addResourceFiles(path);
    }

    /**
     * 加载资源文件。
     */
    public static void loadResource() {
        // The clock is read only in debug mode; with DEBUG off startTime stays 0 and is never
        // used.
        long startTime = DEBUG ? System.currentTimeMillis() : 0;
        sEQNodeManager.parseResources();
        if (DEBUG) {
            Logger.info(TAG, "HUIXManager loadResource time consuming:" + (System.currentTimeMillis() - startTime));
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * False both before init and while the node manager reports nothing parsed.
     */
    public static boolean isResourceLoaded() {
        return sEQNodeManager != null && sEQNodeManager.isLoaded();
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static EQNodeManager getEQNodeManager() {
        return sEQNodeManager;
    }

    private HXUIManager(Builder builder) {

        // Field order matters: init() at the end reads the type, stack node id, default index,
        // default controller id and intent set here.
        mType = builder.type;

        if (builder.holderActivity == null) {
            throw new IllegalArgumentException("HolderActivity cannot be null!");
        } else {
            mHolderActivity = builder.holderActivity;
        }

        mStackNodeId = builder.stackNodeId;

        if (builder.displayer == null) {
            throw new IllegalArgumentException("Displayer cannot be null!");
        } else {
            mDisplayer = builder.displayer;
        }

        mDefaultStackIndex = builder.defaultStackIndex;
        mDefaultUIControllerId = builder.defaultUIControllerId;
        mIntent = builder.intent;
        mStackChangeListeners = builder.stackChangeListeners;
        mUIControllerLifecycleListeners = builder.uiControllerLifecycleListeners;
        mViewFactory = builder.viewFactory;
        mGlobalPopupDisplayer = builder.globalPopupDisplayer;
        mActivityCompat = new UIActivityResultDispatcher(this);
        // The manager is added as a lifecycle observer before init(), so a failing init still
        // leaves it registered with that lifecycle.
        if (builder.lifecycle != null) {
            builder.lifecycle.addObserver(this);
        }

        mNavigationInterceptor = builder.navigationInterceptor;

        // Registers this manager's transmitter before init(), so the event maps exist even if
        // stack setup throws afterwards.
        initResultTransforms();

        init();


    }

    /**
     * Fresh empty maps per manager; the hashCode stored as ownerHash is what subscribeEvent
     * compares to decide which transmitter belongs to the calling manager.
     */
    private void initResultTransforms() {
        ConcurrentHashMap<String, EventData> dataMap = new ConcurrentHashMap<>();
        ConcurrentHashMap<String, LifecycleAwareIEventObserver> observerMap = new ConcurrentHashMap<>();
        sEventTransmitters.put(this, new EventTransmitter(this.hashCode(), dataMap, observerMap));
    }

    private void init() {
        // Unknown types fall through to multi-stack setup, which then needs a valid stack node id.
        switch (mType) {
            case TYPE_SINGLE_STACK:
                initSingleStack();
                break;
            case TYPE_MULTIPLE_STACK:
                initMultipleStack();
                break;
            default:
                initMultipleStack();
                Logger.error(TAG, "The type is wrong!");
                break;
        }

        // Example: with three menu items and a default index of 3 this throws; in single-stack
        // mode the index was already reset to 0, so the check always passes there.
        if (mDefaultStackIndex >= mStackList.size()) {
            throw new IllegalArgumentException(
                    String.format("The DefaultStackIndex:%s is out of the stack's bounds %s !",
                            mDefaultStackIndex, mStackList.size()));
        }
    }

    /**
     * Exactly one stack with id 0, no menu item node, and the builder's default controller id and
     * intent.
     */
    private void initSingleStack() {
        mStackList = new ArrayList<>(1);
        mStackList.add(new UIControllerStack(0, this, null, mDefaultUIControllerId, mIntent));
        mDefaultStackIndex = 0;
        mCurrentStackIndex = 0;
    }

    // 多栈的情况下
    private void initMultipleStack() {
        // Requires init(); a null node manager here throws before the menu lookup.
        EQMenuNode menuNode = getEQNodeManager().getMenuNode(mStackNodeId);

        if (menuNode == null) {
            throw new IllegalArgumentException(String.format("The StackNodeId: %s is wrong please check!", mStackNodeId));
        } else {
            // Kept so findTargetStackIndex can later test which menu item lists a frame id; it
            // stays null in single-stack mode.
            mStackConfigNode = menuNode;
        }

        final int menuCount = mStackConfigNode.getMenuItemCount();
        mStackList = new ArrayList<>(menuCount);

        for (int i = 0; i < menuCount; i++) {
            EQMenuItemNode menuItemNode = mStackConfigNode.getMenuItemNode(i);
            HxIntent intent = null;
            int defUIControllerId = menuItemNode.getLinkId();
            // Only the default stack gets the intent, and its root id comes from the builder when
            // non-zero, else from the menu item. Example: default index 1, defaultUIControllerId 0
            // and item 1 linked to 500 give stack 1 a root of 500 with mIntent; the other stacks
            // start from their own link ids.
            if (i == mDefaultStackIndex) {
                intent = mIntent;
                defUIControllerId = mDefaultUIControllerId != 0 ? mDefaultUIControllerId : defUIControllerId;
            }
            mStackList.add(new UIControllerStack(i, this, menuItemNode, defUIControllerId, intent));
        }

        mCurrentStackIndex = mDefaultStackIndex;
    }

    /**
     * Copies every setting except lifecycle and navigationInterceptor, which must be set again;
     * the listener lists are copied by reference, so the new manager and this one share them.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Collects the constructor's inputs; holderActivity and displayer are required, and type
     * defaults to single stack with default index 0.
     */
    public static class Builder {

        @StackType
        public int type = TYPE_SINGLE_STACK;//默认是单栈。
        public Activity holderActivity;
        public int stackNodeId;//多栈的时候需要。
        public PageDisplayer displayer;
        public int defaultStackIndex = 0;//多栈管理的时候用到，默认的index
        public Lifecycle lifecycle;

        public int defaultUIControllerId;
        public HxIntent intent;
        // 栈切换监听器集合
        public List<HxViewHandler> stackChangeListeners;
        // controller生命周期监听器集合
        public List<UiControllerLifecycleListener> uiControllerLifecycleListeners;
        public ViewFactory viewFactory;
        public PopupDisplayer globalPopupDisplayer;
        public NavigationInterceptor navigationInterceptor;

        public Builder() {

        }

        public Builder(HXUIManager manager) {
            this.type = manager.mType;
            this.holderActivity = manager.mHolderActivity;
            this.stackNodeId = manager.mStackNodeId;
            this.displayer = manager.mDisplayer;
            this.defaultStackIndex = manager.mDefaultStackIndex;
            this.defaultUIControllerId = manager.mDefaultUIControllerId;
            this.intent = manager.mIntent;
            this.stackChangeListeners = manager.mStackChangeListeners;
            this.uiControllerLifecycleListeners = manager.mUIControllerLifecycleListeners;
            this.viewFactory = manager.mViewFactory;
            this.globalPopupDisplayer = manager.mGlobalPopupDisplayer;
        }

        public Builder setType(@StackType int type) {
            this.type = type;
            return this;
        }

        public Builder setHolderActivity(Activity holderActivity) {
            this.holderActivity = holderActivity;
            return this;
        }

        public Builder setStackNodeId(int stackNodeId) {
            this.stackNodeId = stackNodeId;
            return this;
        }


        public Builder setDefaultStackIndex(int defaultStackIndex) {
            this.defaultStackIndex = defaultStackIndex;
            return this;
        }

        public Builder setDefaultUIControllerId(int defaultUIControllerId) {
            this.defaultUIControllerId = defaultUIControllerId;
            return this;
        }

        public Builder setIntent(HxIntent intent) {
            this.intent = intent;
            return this;
        }

        /**
         * Creates the list on first use and skips a listener already present by equals, so adding
         * the same one twice keeps a single entry.
         */
        public Builder addStackChangeListener(HxViewHandler stackChangeListener) {
            if (this.stackChangeListeners == null) {
                this.stackChangeListeners = new ArrayList<>();
            }
            if (!this.stackChangeListeners.contains(stackChangeListener)) {
                this.stackChangeListeners.add(stackChangeListener);
            }
            return this;
        }

        /**
         * Replaces any list built by addStackChangeListener; the given list is used as-is and
         * later mutated by the manager.
         */
        public Builder setStackChangeListeners(List<HxViewHandler> stackChangeListeners) {
            this.stackChangeListeners = stackChangeListeners;
            return this;
        }

        public Builder addUIControllerLifeListener(UiControllerLifecycleListener uiControllerLifeListener) {
            if (this.uiControllerLifecycleListeners == null) {
                this.uiControllerLifecycleListeners = new ArrayList<>();
            }

            if (!this.uiControllerLifecycleListeners.contains(uiControllerLifeListener)) {
                this.uiControllerLifecycleListeners.add(uiControllerLifeListener);
            }
            return this;
        }

        public Builder setViewFactory(ViewFactory viewFactory) {
            this.viewFactory = viewFactory;
            return this;
        }

        public Builder setGlobalPopupDisplayer(PopupDisplayer displayer) {
            this.globalPopupDisplayer = displayer;
            return this;
        }

        public Builder setDisplayer(PageDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public Builder setUIControllerLifecycleListeners(List<UiControllerLifecycleListener> uiControllerLifecycleListeners) {
            this.uiControllerLifecycleListeners = uiControllerLifecycleListeners;
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public Builder setNavigationInterceptor(NavigationInterceptor navigationInterceptor) {
            this.navigationInterceptor = navigationInterceptor;
            return this;
        }

        /**
         * Throws IllegalArgumentException for a missing activity or displayer, a bad stack node id
         * or an out-of-range default index.
         */
        public HXUIManager build() {
            return new HXUIManager(this);
        }

    }

    /**
     * 获取当前的页面
     *
     * @return 当前页面
     */
    public HXPage getCurrentPage() {
        // Descends through nested page containers to the innermost current page; a dialog or other
        // non-page top, or an empty stack, gives null.
        HXUIController uiController = getCurrentUIController();
        if (uiController instanceof HXPageContainer) {
            return getCurrentPage((HXPageContainer) uiController);
        } else if (uiController instanceof HXPage) {
            return (HXPage) uiController;
        }
        return null;
    }

    public HXPage getCurrentPage(HXPageContainer pageContainer) {
        // Recursive: each level asks the container for its current sub-controller until a page or
        // a non-container is reached.
        HXUIController uiController = pageContainer.getCurrentSubUIController();
        if (uiController instanceof HXPageContainer) {
            return getCurrentPage((HXPageContainer) uiController);
        } else if (uiController instanceof HXPage) {
            return (HXPage) uiController;
        }
        return null;
    }

    public HXUIController getCurrentUIController() {
        UIControllerStack stack = getCurrentStack();
        return stack != null ? stack.getTopUIController() : null;
    }

    public UIControllerStack getStackByIndex(int index) {
        // Only the upper bound is checked here, so callers must pass a non-negative index; an
        // index at or past the size gives null.
        if (mStackList != null && index < mStackList.size()) {
            return mStackList.get(index);
        }
        return null;
    }

    public int getStackNodeId() {
        return mStackNodeId;
    }

    public int getDefaultStackIndex() {
        return mDefaultStackIndex;
    }

    public int getDefaultUIControllerId() {
        return mDefaultUIControllerId;
    }

    public @StackType
    int getType() {
        return mType;
    }

    public Activity getHolderActivity() {
        return mHolderActivity;
    }

    public HxIntent getIntent() {
        return mIntent;
    }

    public int getStackIndexFromId(int stackId) {
        // Linear search by stack id; -1 when no stack has that id, which findUIController then
        // rejects with an error log.
        if (mStackList != null && mStackList.size() > 0) {
            for (int i = 0; i < mStackList.size(); i++) {
                if (mStackList.get(i).getId() == stackId) {
                    return i;
                }
            }
        }

        return -1;
    }

    public HXUIController findTopControllerByIndex(int stackIndex) {
        return findUIController(stackIndex, 0);
    }

    /**
     * An unknown id becomes index -1, so the result is null rather than an exception.
     */
    public HXUIController findTopControllerById(int stackId) {
        int index = getStackIndexFromId(stackId);
        return findUIController(index, 0);
    }

    /**
     * 查找离栈顶第offsetFromTop个uicontroller
     *
     * @param stackIndex    栈的位置
     * @param offsetFromTop 离栈顶第几个offset
     * @return 找到的HXUIController
     */
    public HXUIController findUIController(int stackIndex, int offsetFromTop) {
        // Offset 0 is the top of the stack; the stack itself interprets larger offsets.
        if (mStackList != null) {
            if (stackIndex >= 0 && stackIndex < mStackList.size()) {
                return mStackList.get(stackIndex).findUIController(offsetFromTop);
            } else {
                Logger.error(TAG, "findUIController():stackIndex is out of mStackList");
            }
        } else {
            Logger.warn(TAG, "mStackList is null!");
        }
        return null;
    }

    public HXUIController findUIControllerBySign(String sign) {
        HXUIController uiController = null;
        // An empty or null sign returns null before any search.
        if (TextUtils.isEmpty(sign)) {
            return uiController;
        }
        // Searches every stack in list order and each stack's controllers in the order
        // getUIControllers returns them, stopping at the first match; nested containers are
        // searched depth-first.
        if (mStackList != null) {
            for (UIControllerStack stack : mStackList) {
                List<HXUIController> uiControllers = stack.getUIControllers();
                if (uiControllers != null) {
                    for (HXUIController controller : uiControllers) {
                        uiController = findUIControllerBySign(controller, sign);
                        if (uiController != null) {
                            break;
                        }
                    }
                }
                if (uiController != null) {
                    break;
                }
            }
        }
        return uiController;
    }

    private HXUIController findUIControllerBySign(HXUIController uiController, String sign) {
        // Checks the controller itself before its children, so a container whose sign matches wins
        // over a matching child.
        if (uiController.getSign().equals(sign)) {
            return uiController;
        }
        if (uiController instanceof HXPageContainer) {
            SparseArray<HXUIController> subUIControllerList = ((HXPageContainer) uiController).getSubUIControllerList();
            if (subUIControllerList != null) {
                // SparseArray valueAt walks entries in ascending key order, so among children the
                // lowest key is searched first.
                for (int i = 0; i < subUIControllerList.size(); i++) {
                    HXUIController uiController0 = findUIControllerBySign(subUIControllerList.valueAt(i), sign);
                    if (uiController0 != null) {
                        return uiController0;
                    }
                }
            }
        }
        return null;
    }

    public void showPopup(HXUIController hostUIController, HxIntent intent,
                          OnPopupDismissListener onPopupDismissListener) {

        if (hostUIController == null) {
            Logger.error(TAG, "At hostUIController cannot be null!");
            return;
        }

        // Only one popup can exist; a second call is refused until navigateBackDirectly has
        // cleared the first.
        if (mGlobalPopup != null) {
            Logger.error(TAG, "At most can only have one popup!");
            return;
        }

        if (intent == null) {
            Logger.error(TAG, "The intent cannot be null!");
            return;
        }

        // Host states 0 and 4 are refused; the switch below acts on host states 2 and 3.
        final int hostUIControllerState = hostUIController.getState();
        if (hostUIControllerState == 0) {
            Logger.error(TAG, "Cannot showPopup in idle state!");
            return;
        }
        if (hostUIControllerState == 4) {
            Logger.error(TAG, "Cannot showPopup in remove state!");
            return;
        }

        // Popup, caller and listener are recorded before any dispatch, so navigateBackDirectly can
        // dismiss the popup later.
        mGlobalPopup = HXUIControllerFactory.createController(this, intent.getTargetFrameId(), intent);
        mGlobalPopupCaller = hostUIController;
        mOnPopupDismissListener = onPopupDismissListener;
        RuntimeParam runtimeParam = intent.getRuntimeParam();
        switch (hostUIController.getState()) {
            // With the host in state 2 the popup gets its runtime parameter as event 6, is shown
            // through the page displayer and then the popup displayer, and finally gets event 2.
            case 2:
                if (runtimeParam != null) {
                    mGlobalPopup.dispatchLifecycleEvent(6, runtimeParam);
                }
                showUIController(mGlobalPopup, hostUIController);
                if (mGlobalPopupDisplayer != null) {
                    mGlobalPopupDisplayer.showPopup(mGlobalPopupCaller, mGlobalPopup);
                }
                mGlobalPopup.dispatchLifecycleEvent(2);
                break;

            // With the host in state 3 the popup displayer is called before the page displayer,
            // and the popup receives event 2 and then event 3.
            case 3:
                if (runtimeParam != null) {
                    mGlobalPopup.dispatchLifecycleEvent(6, runtimeParam);
                }
                if (mGlobalPopupDisplayer != null) {
                    mGlobalPopupDisplayer.showPopup(mGlobalPopupCaller, mGlobalPopup);
                }
                showUIController(mGlobalPopup, hostUIController);
                mGlobalPopup.dispatchLifecycleEvent(2);
                mGlobalPopup.dispatchLifecycleEvent(3);
                break;
        }
    }


    /**
     * 页面导航的统一入口，先交给导航拦截器处理
     */
    public void navigate(HxIntent intent) {
        // An interceptor returning true consumes the request; nothing is checked or changed here
        // then.
        if (mNavigationInterceptor != null) {
            if (mNavigationInterceptor.interceptNavigate(this, intent)) {
                return;
            }
        }
        navigateDirectly(intent);
    }

    /**
     * 不经过导航拦截器，直接进行页面导航
     */
    public void navigateDirectly(HxIntent intent) {

        // checkIntent returns true to reject, so a null intent or a target frame id of zero or
        // less is dropped with an info log.
        if (checkIntent(intent)) {
            return;
        }

        HXPage currentPage = getCurrentPage();
        int scheduleFrameId = -1;
        int scheduleStackIndex = -1;

        // Records where the navigation came from. Example: on stack 2 at page 300, navigating to
        // 400 sets schedule frame 300 and stack 2. Navigating to page 300 again without flag
        // 1073741824 reuses 300's own recorded source instead. With a dialog on top the dialog's
        // source is copied; with any other non-page top both stay -1.
        if (currentPage != null) {
            if (intent.getTargetFrameId() == currentPage.getId() && !intent.hasFlag(1073741824)
                    && currentPage.getIntent() != null) {
                scheduleFrameId = currentPage.getIntent().getScheduleFrameId();
                scheduleStackIndex = currentPage.getIntent().getScheduleStackIndex();
            } else {
                scheduleFrameId = currentPage.getId();
                scheduleStackIndex = mCurrentStackIndex;
            }
        } else {
            HXUIController uiController = getCurrentUIController();
            if (uiController instanceof HXDialog) {
                scheduleFrameId = uiController.getIntent().getScheduleFrameId();
                scheduleStackIndex = uiController.getIntent().getScheduleStackIndex();
            }
        }


        intent.setScheduleFrameId(scheduleFrameId);
        intent.setScheduleStackIndex(scheduleStackIndex);

        int targetStackIndex;
        // In single-stack mode mStackConfigNode is null, so findTargetStackIndex is only used with
        // multiple stacks.
        if (mType == TYPE_SINGLE_STACK) {
            targetStackIndex = 0;
        } else {
            targetStackIndex = findTargetStackIndex(intent);
        }

        // A null result from the stack means nothing changed, and no lifecycle event or
        // notification is sent.
        StackAdjustResult stackAdjustResult = adjustStack(targetStackIndex, intent);
        if (stackAdjustResult != null) {
            // The target index is set here so notifyStackChange can switch mCurrentStackIndex when
            // it differs.
            stackAdjustResult.setTargetStackIndex(targetStackIndex);
            handleStackAdjustResult(STACK_ADJUST_TYPE_NAVIGATE, stackAdjustResult);
        }
    }

    /**
     * 切换到指定位置的栈
     */
    public void navigateStack(int targetIndex) {
        // Out-of-range indices are ignored with an info log.
        if (targetIndex < 0 || targetIndex >= mStackList.size()) {
            Logger.info(TAG, "The targetIndex is out of bound!");
            return;
        }

        StackAdjustResult stackAdjustResult = new StackAdjustResult();
        UIControllerStack currentStack = getCurrentStack();

        // Nothing is pushed or popped: the target stack's current top is simply brought forward
        // and the current top is paused.
        HXUIController needPopupController = currentStack.getTopUIController();
        UIControllerStack targetStack = getStackByIndex(targetIndex);
        HXUIController bringTopController = targetStack.getTopUIController();

        stackAdjustResult.setAddUIController(bringTopController);
        stackAdjustResult.setOldTopUIController(needPopupController);
        stackAdjustResult.setTargetStackIndex(targetIndex);

        // A dialog on top of the current stack is popped and removed only when switching to
        // another stack. Choosing the current index still dispatches event 3 and then event 2 to
        // the same top and shows it again, with no stack-change notification.
        if (needPopupController instanceof HXDialog && targetIndex != mCurrentStackIndex) {
            currentStack.pop();
            stackAdjustResult.addRemoveUIController(needPopupController);
        }

        handleStackAdjustResult(STACK_ADJUST_TYPE_NAVIGATE_STACK, stackAdjustResult);
    }


    /**
     * 根据intent调整目标栈，切换栈时记录当前栈顶
     */
    private StackAdjustResult adjustStack(int targetStackIndex, HxIntent intent) {
        // The target stack's navigate does the actual push or reorder and describes which
        // controllers were added and removed.
        StackAdjustResult stackAdjustResult;
        UIControllerStack targetStack = getStackByIndex(targetStackIndex);

        stackAdjustResult = targetStack.navigate(intent);
        if (stackAdjustResult == null) {
            return null;
        }

        // mCurrentStackIndex still names the old stack here, so getCurrentUIController and
        // getCurrentStack read the stack being left.
        if (targetStackIndex != mCurrentStackIndex) {
            HXUIController currentUIController = getCurrentUIController();
            //把当前栈顶数据设置进去
            stackAdjustResult.setOldTopUIController(currentUIController);
            UIControllerStack currentStack = getCurrentStack();
            // The old top is popped when the intent carries the Integer.MIN_VALUE flag and the old
            // stack has more than one entry, or whenever it is a dialog; it goes to the front of
            // the removal list, ahead of removals from the target stack.
            if ((intent.hasFlag(Integer.MIN_VALUE)
                    && currentStack.size() > 1
            ) || currentUIController instanceof HXDialog
            ) {
                HXUIController dialog = currentStack.pop();
                stackAdjustResult.insertRemoveUIController(0, dialog);
            }
        }

        return stackAdjustResult;
    }

    public void navigateBack() {
        if (mNavigationInterceptor != null) {
            if (mNavigationInterceptor.interceptNavigateBack(this)) {
                return;
            }
        }
        navigateBackDirectly();
    }

    /**
     * Back handling, in priority order: dismiss the global popup; ignore back for a dialog that is
     * not backable; leave a stack's root for another stack or close; return to a recorded source
     * stack; otherwise pop the current stack.
     */
    public void navigateBackDirectly() {
        //如果有浮层，先处理掉浮层
        if (mGlobalPopup != null && mGlobalPopupCaller != null) {
            final int popupState = mGlobalPopup.getState();

            // The popup's state picks the steps: state 1 only gets event 4, with no displayer or
            // caller calls. State 2 gets 3 and 4, is dismissed, and the caller ends on event 2.
            // State 3 gets 4, is dismissed, and the caller ends on event 3. A caller in state 1 is
            // first given its runtime parameter as event 6.
            switch (popupState) {
                case 1:
                    mGlobalPopup.dispatchLifecycleEvent(4);
                    break;
                case 2:
                    mGlobalPopup.dispatchLifecycleEvent(3);
                    mGlobalPopup.dispatchLifecycleEvent(4);
                    if (mGlobalPopupDisplayer != null) {
                        mGlobalPopupDisplayer.dismissPopup(mGlobalPopupCaller, mGlobalPopup);
                    }
                    switch (mGlobalPopupCaller.getState()) {
                        case 1:
                            RuntimeParam runtimeParam = mGlobalPopupCaller.getIntent().getRuntimeParam();
                            if (runtimeParam != null) {
                                mGlobalPopupCaller.dispatchLifecycleEvent(6, runtimeParam);
                            }
                            mGlobalPopupCaller.dispatchLifecycleEvent(2);
                            break;
                        case 3:
                            mGlobalPopupCaller.dispatchLifecycleEvent(2);
                            break;
                    }
                    break;
                case 3:
                    mGlobalPopup.dispatchLifecycleEvent(4);
                    if (mGlobalPopupDisplayer != null) {
                        mGlobalPopupDisplayer.dismissPopup(mGlobalPopupCaller, mGlobalPopup);
                    }
                    switch (mGlobalPopupCaller.getState()) {
                        case 1:
                            RuntimeParam runtimeParam = mGlobalPopupCaller.getIntent().getRuntimeParam();
                            if (runtimeParam != null) {
                                mGlobalPopupCaller.dispatchLifecycleEvent(6, runtimeParam);
                            }
                            mGlobalPopupCaller.dispatchLifecycleEvent(2);
                            mGlobalPopupCaller.dispatchLifecycleEvent(3);
                            break;
                        case 2:
                            mGlobalPopupCaller.dispatchLifecycleEvent(3);
                            break;
                    }
                    break;
            }

            // Listener first, then both references cleared, so showPopup can be used again
            // afterwards.
            if (mOnPopupDismissListener != null) {
                mOnPopupDismissListener.onDismiss(mGlobalPopupCaller, mGlobalPopup);
            }
            mGlobalPopupCaller = null;
            mGlobalPopup = null;

            return;
        }


        HXUIController uiController = getCurrentUIController();
        // 如果有配置backable,则不进行跳转
        if (uiController instanceof HXDialog) {
            if (!uiController.getNode().isBackAble()) {
                return;
            }
        }
        UIControllerStack currentStack = getCurrentStack();
        HXUIController targetUIController;
        HXUIController currentStackBaseController;

        // At a stack's root nothing is popped. Example: default 0, user switched from 0 to 2, so
        // mLastStackIndex is 0; back on stack 2's root switches to 0 and clears mLastStackIndex.
        // On the default stack's root every stack-change listener's close() is called instead.
        if (currentStack.size() == 1) {
            int targetStackIndex = mLastStackIndex == -1 ? mDefaultStackIndex : mLastStackIndex;
            if (targetStackIndex != -1 && mCurrentStackIndex != mDefaultStackIndex) {

                targetUIController = getStackByIndex(targetStackIndex).getTopUIController();
                currentStackBaseController = currentStack.getTopUIController();

                StackAdjustResult stackAdjustResult = new StackAdjustResult();
                stackAdjustResult.setAddUIController(targetUIController);
                stackAdjustResult.setOldTopUIController(currentStackBaseController);
                stackAdjustResult.setTargetStackIndex(targetStackIndex);
                handleStackAdjustResult(STACK_ADJUST_TYPE_NAVIGATE_BACK, stackAdjustResult);
            } else {
                if (mStackChangeListeners != null) {
                    for (HxViewHandler handler : mStackChangeListeners) {
                        handler.close();
                    }
                }
            }
        } else if (currentStack.size() > 0) {
            // 当前页面记录了来源栈时，回退到来源栈而不是单纯弹出栈顶
            HxIntent hxIntent = getCurrentUIController().getIntent();
            // Flag 16777216 marks a controller that should return to the stack it came from, when
            // that stack differs from the current one and exists; the flag is removed so this
            // happens only once for that intent.
            if (hxIntent.hasFlag(16777216) && hxIntent.getScheduleStackIndex() != this.mCurrentStackIndex
                    && isStackIndexValid(hxIntent.getScheduleStackIndex())) {
                hxIntent.removeFlag(16777216);
                int targetStackIndex = hxIntent.getScheduleStackIndex();
                targetUIController = getStackByIndex(targetStackIndex).getTopUIController();

                currentStackBaseController = currentStack.getTopUIController();

                StackAdjustResult stackAdjustResult = new StackAdjustResult();
                stackAdjustResult.setAddUIController(targetUIController);
                stackAdjustResult.setOldTopUIController(currentStackBaseController);
                // With flag 33554432 as well, and more than one entry in the current stack, the
                // current top is also popped while switching back.
                if ((hxIntent.hasFlag(33554432)
                        && currentStack.size() > 1
                )) {

                    HXUIController baseUIController = currentStack.pop();
                    stackAdjustResult.addRemoveUIController(baseUIController);
                }
                stackAdjustResult.setTargetStackIndex(targetStackIndex);
                handleStackAdjustResult(STACK_ADJUST_TYPE_NAVIGATE_BACK, stackAdjustResult);
            } else {
                // Plain back: pop the top, show the controller now on top of the same stack;
                // notifyStackChange does nothing since the index is unchanged.
                HXUIController baseUIController = currentStack.pop();

                StackAdjustResult stackAdjustResult = new StackAdjustResult();
                stackAdjustResult.setAddUIController(currentStack.getTopUIController());

                stackAdjustResult.setOldTopUIController(baseUIController);
                stackAdjustResult.addRemoveUIController(baseUIController);
                stackAdjustResult.setTargetStackIndex(mCurrentStackIndex);
                handleStackAdjustResult(STACK_ADJUST_TYPE_NAVIGATE_BACK, stackAdjustResult);
            }
        }
    }

    public void resetStack(int stackIndex, int delayMills) {


        // Out-of-range indices are ignored silently.
        if (stackIndex < 0 || stackIndex >= mStackList.size()) {
            return;
        }

        UIControllerStack needResetStack = mStackList.get(stackIndex);

        // The stack performs the reset, passing delayMills through, and returns the controllers to
        // pause and remove.
        StackAdjustResult stackAdjustResult = needResetStack.reset(delayMills);

        // For the current stack the new top is shown and sent event 2 only when its state is 1 or
        // 3. Resetting another stack only dispatches the removals.
        if (stackIndex == mCurrentStackIndex) {
            HXUIController controller = needResetStack.getTopUIController();
            if (controller.getState() == 1 || controller.getState() == 3) {
                stackAdjustResult.setAddUIController(controller);
            }
        }

        handleStackAdjustResult(STACK_ADJUST_TYPE_RESET_STACK, stackAdjustResult);
    }

    private boolean checkIntent(HxIntent intent) {
        if (intent == null) {
            Logger.info(TAG, "intent is null!");
            return true;
        }
        // Frame ids are positive; zero or negative ids are rejected.
        if (intent.getTargetFrameId() <= 0) {
            Logger.info(TAG, "intent'targetFrameId is invalid!");
            return true;
        }

        return false;
    }

    /**
     * Flag 67108864 pins navigation to the current stack. Otherwise the requested index (or the
     * current one when -1) wins if its menu item lists the frame, then the other items in order,
     * else the current stack. Example: current 1, request -1, frame 700 listed only in item 2, so
     * the result is 2; listed in items 1 and 2, it is 1.
     */
    private int findTargetStackIndex(HxIntent intent) {

        if (intent.hasFlag(67108864)) {
            return mCurrentStackIndex;
        }

        int intentStackIndex = intent.getTargetStackIndex();
        int intentFrameId = intent.getTargetFrameId();
        int realIntentStackIndex = intentStackIndex == -1 ? mCurrentStackIndex : intentStackIndex;

        // An explicit index outside the menu skips this check, and the loop below scans every
        // item.
        if (realIntentStackIndex >= 0 && realIntentStackIndex < mStackConfigNode.getMenuItemCount()) {
            if (mStackConfigNode.getMenuItemNode(realIntentStackIndex).isInList(intentFrameId)) {
                return realIntentStackIndex;
            }
        }

        for (int i = 0; i < mStackConfigNode.getMenuItemCount(); i++) {
            if (i == realIntentStackIndex) {
                continue;
            }
            EQMenuItemNode menuItemNode = mStackConfigNode.getMenuItemNode(i);
            if (menuItemNode.isInList(intentFrameId)) {
                return i;
            }
        }

        return mCurrentStackIndex;
    }

    /**
     * Fixed order: old top gets event 3, each removed controller gets event 4 and dialogs are
     * dismissed, the stack index and listeners are updated, then the added controller is shown and
     * gets event 2. Updating the index before showing means mCurrentStackIndex already names the
     * target stack during display.
     */
    private void handleStackAdjustResult(@StackAdjustType int type, StackAdjustResult result) {
        if (result == null) {
            return;
        }
        HXUIController oldTopController = result.getOldTopUIController();
        if (oldTopController != null) {
            oldTopController.dispatchLifecycleEvent(3);
        }

        List<HXUIController> removeUIControllers = result.getRemoveUIControllers();
        if (removeUIControllers != null) {
            for (HXUIController uiController : removeUIControllers) {
                uiController.dispatchLifecycleEvent(4);
                if (uiController instanceof HXDialog) {
                    ((HXDialog) uiController).dismiss();
                }
            }
        }


        switch (type) {
            case STACK_ADJUST_TYPE_NAVIGATE:
                notifyStackChange(result.getTargetStackIndex(), 1);
                break;

            case STACK_ADJUST_TYPE_NAVIGATE_STACK:
                notifyStackChange(result.getTargetStackIndex(), 2);
                break;

            case STACK_ADJUST_TYPE_NAVIGATE_BACK:
                notifyStackChange(result.getTargetStackIndex(), 3);
                break;

        }

        HXUIController addUIController = result.getAddUIController();
        if (addUIController != null) {
            // The runtime parameter is delivered as event 6 only on forward navigation, before the
            // controller is shown.
            if (type == STACK_ADJUST_TYPE_NAVIGATE) {
                RuntimeParam runtimeParam = addUIController.getIntent().getRuntimeParam();
                if (runtimeParam != null) {
                    addUIController.dispatchLifecycleEvent(6, runtimeParam);
                }
            }
            showUIController(addUIController, oldTopController);
            addUIController.dispatchLifecycleEvent(2);
        }

    }

    /**
     * Dialogs go to showDialogPage without the old top; other controllers are shown with the old
     * top passed along. Nothing is shown when no displayer is set.
     */
    private void showUIController(HXUIController uiController, HXUIController oldTopController) {
        if (mDisplayer != null) {
            if (uiController instanceof HXDialog) {
                mDisplayer.showDialogPage((HXDialog) uiController);
            } else {
                mDisplayer.showUIController(uiController, oldTopController);
            }
        }
    }

    public UIControllerStack getCurrentStack() {
        return getStackByIndex(mCurrentStackIndex);
    }

    public int getCurrentStackIndex() {
        return mCurrentStackIndex;
    }

    public void changeConfiguration(@NonNull AppConfiguration configuration) {
        // Only configuration flag 1 triggers a view reset; other flags are ignored here.
        if (configuration.hasFlag(1)) {
            onViewReset();
        }
    }

    /**
     * Every stack resets its views, then the current top gets event 2 before being shown again
     * with no old top.
     */
    private void onViewReset() {
        if (mStackList != null) {
            for (UIControllerStack stack : mStackList) {
                stack.onViewReset();
            }

            getCurrentUIController().dispatchLifecycleEvent(2);
            showUIController(getCurrentUIController(), null);
        }
    }

    /**
     * Menu node describing the stacks, set only by initMultipleStack; null in single-stack mode.
     */
    public EQMenuNode mStackConfigNode;

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // While a popup exists it, not the stack top, receives the pause and resume events.
        HXUIController uiController = mGlobalPopup != null ? mGlobalPopup : getCurrentUIController();
        if (uiController != null) {
            uiController.dispatchLifecycleEvent(3);
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        HXUIController uiController = mGlobalPopup != null ? mGlobalPopup : getCurrentUIController();
        if (uiController != null) {
            // State 1 is shown and then sent event 2; state 3 only gets event 2; other states are
            // left alone.
            int state = uiController.getState();
            if (state == 1) {
                showUIController(uiController, null);
                uiController.dispatchLifecycleEvent(2);
            } else if (state == 3) {
                uiController.dispatchLifecycleEvent(2);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

        // The popup gets event 4 directly; the current top is sent event 3 first when in state 2,
        // then event 4.
        if (mGlobalPopup != null) {
            mGlobalPopup.dispatchLifecycleEvent(4);
        }

        HXUIController currentUIController = getCurrentUIController();
        if (currentUIController != null) {
            if (currentUIController.getState() == 2) {
                currentUIController.dispatchLifecycleEvent(3);
            }
            currentUIController.dispatchLifecycleEvent(4);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page may consume the key first; a dialog top yields no page, so keys go
        // straight to the back handling.
        HXPage page = getCurrentPage();
        if (page != null) {
            if (page.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // Back is reported as handled even when navigateBack changes nothing, such as for a
        // non-backable dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return false;
    }

    /**
     * The list may be shared with a builder from newBuilder, so removal is seen there too.
     */
    public void removeStackChangeListener(HxViewHandler handler) {
        if (mStackChangeListeners != null && handler != null) {
            mStackChangeListeners.remove(handler);
        }
    }

    /**
     * Creates the list lazily and ignores a listener already present by equals.
     */
    public void addStackChangeListener(HxViewHandler handler) {
        if (mStackChangeListeners == null) {
            mStackChangeListeners = new ArrayList<>();
        }
        if (!mStackChangeListeners.contains(handler)) {
            mStackChangeListeners.add(handler);
        }
    }

    /**
     * 当前栈位置改变时更新记录并通知监听器
     *
     * @param newIndex 新的位置
     * @param action   切换方式
     */
    private void notifyStackChange(int newIndex, int action) {
        // Nothing happens when the index is unchanged. Action 3 (back) clears mLastStackIndex,
        // while actions 1 and 2 remember the old index. Example: switching 0 to 2 with
        // navigateStack sets last 0, current 2, and listeners get (0, 2, 2).
        int oldIndex = mCurrentStackIndex;
        if (oldIndex != newIndex) {

            if (action == 3) {
                mLastStackIndex = -1;
                mCurrentStackIndex = newIndex;

            } else {
                mLastStackIndex = oldIndex;
                mCurrentStackIndex = newIndex;
            }

            if (mStackChangeListeners != null) {
                for (HxViewHandler handler : mStackChangeListeners) {
                    handler.onStackChanged(oldIndex, newIndex, action);
                }
            }
        }
    }


    public ViewFactory getViewFactory() {
        return mViewFactory;
    }

    /**
     * 从HXUIController请求权限
     *
     * @param requestCode 请求的code
     * @param permission  需要授权的权限
     */
    public void requestPermissionsFromUIController(HXUIController fromUIController, String[] permission, int requestCode) {
        // The dispatcher routes the later result back to the requesting controller by request
        // code.
        mActivityCompat.requestPermissions(fromUIController, permission, requestCode);
    }

    /**
     * 从HXUIController启动Activity
     *
     * @param fromUIController 启动者界面
     */
    public void startActivityFromUIController(HXUIController fromUIController, Intent intent, int requestCode, Bundle options) {
        mActivityCompat.startActivityForResult(fromUIController, intent, requestCode, options);
    }

    /**
     * Returns whether the dispatcher handled the code, so the Activity can fall back for unrelated
     * codes.
     */
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        return mActivityCompat.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        return mActivityCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public List<HxViewHandler> getStackChangeListeners() {
        return mStackChangeListeners;
    }

    /**
     * 订阅事件，lifecycleOwner进入ON_START时回调暂存的事件
     */
    public void subscribeEvent(@NonNull String eventName, @NonNull LifecycleOwner lifecycleOwner, @Nullable EventCallback callback) {
        // Walks every live manager's transmitter. A null callback removes the subscription under
        // this name everywhere. Transmitters of other managers lose any observer under this name,
        // so the latest subscriber replaces them. Only the transmitter whose ownerHash equals this
        // manager's hashCode gets a lifecycle observer and a stored LifecycleAwareIEventObserver.
        Collection<EventTransmitter> eventTransmitters = sEventTransmitters.values();
        if (eventTransmitters.size() > 0) {
            for (EventTransmitter transmitter : eventTransmitters) {

                if (callback == null) {
                    transmitter.observerMap.remove(eventName);
                    continue;
                }

                if (transmitter.ownerHash != hashCode()) {
                    transmitter.observerMap.remove(eventName);
                    continue;
                }


                Lifecycle lifecycle = lifecycleOwner.getLifecycle();
                // A destroyed owner ends the call without subscribing; transmitters after this one
                // in the iteration are not visited.
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }

                // LifecycleRegistry replays ON_CREATE and ON_START to an observer added to an
                // already started owner, so pending events are delivered at once in that case.
                lifecycle.addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {

                        // On each start, the first pending event found in any transmitter is
                        // delivered once, and emitEvent with null clears it from every
                        // transmitter. The second check then delivers only data this manager's
                        // transmitter still holds.
                        if (event == Lifecycle.Event.ON_START) {
                            boolean eventCalled = false;
                            for (EventTransmitter eventTransmitter : eventTransmitters) {
                                EventData data = eventTransmitter.dataMap.get(eventName);
                                if (!eventCalled) {
                                    if (data != null) {
                                        callback.onEvent(eventName, data);
                                        transmitter.dataMap.remove(eventName);
                                        emitEvent(eventName, null);
                                        eventCalled = true;
                                    }
                                } else {
                                    //已回调过，清除重复的事件
                                    transmitter.dataMap.remove(eventName);
                                }
                            }
                            EventData data = transmitter.dataMap.get(eventName);
                            if (data != null) {
                                callback.onEvent(eventName, data);
                                for (EventTransmitter eventTransmitter : eventTransmitters) {
                                    eventTransmitter.dataMap.remove(eventName);
                                }
                                emitEvent(eventName, null);
                            }
                        }

                        // On destroy the observer unregisters itself, and when it is still listed
                        // under this name both the subscription and any pending data for the name
                        // are cleared everywhere.
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            lifecycle.removeObserver(this);
                            if (transmitter.observerMap.containsKey(eventName)) {
                                transmitter.observerMap.remove(eventName);
                                for (EventTransmitter eventTransmitter : eventTransmitters) {
                                    eventTransmitter.dataMap.remove(eventName);
                                }
                            }
                        }
                    }
                });


                // Replaces any earlier observer this manager had under the same name; the stored
                // lifecycle lets emitEvent check whether the subscriber is started.
                transmitter.observerMap.put(eventName, new LifecycleAwareIEventObserver(lifecycle, callback));
            }
        }
    }

    /**
     * 发送事件，没有处于STARTED的订阅者时暂存最新的一次
     */
    public void emitEvent(@NonNull String eventName, @Nullable EventData data) {
        // A null payload clears the pending event under this name in every transmitter. Otherwise
        // the first transmitter whose observer is at least STARTED receives it and the method
        // returns, so only one subscriber gets it. When none is started the payload is stored in
        // every transmitter, replacing the previous one, and the next start delivers it.
        Collection<EventTransmitter> eventTransmitters = sEventTransmitters.values();
        if (eventTransmitters.size() > 0) {
            for (EventTransmitter transmitter : eventTransmitters) {
                if (data == null) {
                    transmitter.dataMap.remove(eventName);
                    continue;
                }
                LifecycleAwareIEventObserver observer = transmitter.observerMap.get(eventName);
                if (observer != null) {
                    if (observer.isAtLeast(Lifecycle.State.STARTED)) {
                        observer.onEvent(eventName, data);
                        return;
                    }
                }
            }
            if (data != null) {
                for (EventTransmitter transmitter : eventTransmitters) {
                    transmitter.dataMap.put(eventName, data);
                }
            }
        }
    }


    /**
     * One per manager: dataMap holds the latest undelivered payload and observerMap the subscriber
     * for each event name. ConcurrentHashMap rejects null keys and values, which is why clearing
     * uses remove and never put with null.
     */
    public static class EventTransmitter {
        @NonNull
        public final ConcurrentHashMap<String, EventData> dataMap;
        @NonNull
        public final ConcurrentHashMap<String, LifecycleAwareIEventObserver> observerMap;
        public final int ownerHash;

        public EventTransmitter(int ownerHash, @NonNull ConcurrentHashMap<String, EventData> dataMap,
                                @NonNull ConcurrentHashMap<String, LifecycleAwareIEventObserver> observerMap) {
            this.ownerHash = ownerHash;
            this.dataMap = dataMap;
            this.observerMap = observerMap;
        }
    }

    /**
     * Builds the view for a page node; the manager only stores and returns it.
     */
    public interface ViewFactory {
        View createView(EQPageNode pageNode,
                        HxIntent intent, HXUIManager uiManager);
    }

    /**
     * Creates the list lazily and skips a listener already present by equals; the list may be
     * shared with a builder from newBuilder.
     */
    public void addUIControllerLifeListener(UiControllerLifecycleListener uiControllerLifeListener) {
        if (this.mUIControllerLifecycleListeners == null) {
            this.mUIControllerLifecycleListeners = new ArrayList<>();
        }
        if (!this.mUIControllerLifecycleListeners.contains(uiControllerLifeListener)) {
            this.mUIControllerLifecycleListeners.add(uiControllerLifeListener);
        }
    }

    public void removeUIControllerLifeListener(UiControllerLifecycleListener uiControllerLifeListener) {
        if (this.mUIControllerLifecycleListeners != null && uiControllerLifeListener != null) {
            this.mUIControllerLifecycleListeners.remove(uiControllerLifeListener);
        }
    }

    public List<UiControllerLifecycleListener> getUIControllerLifecycleListeners() {
        return mUIControllerLifecycleListeners;
    }

    public PageDisplayer getDisplayer() {
        return mDisplayer;
    }


    /**
     * Marker for the TYPE_SINGLE_STACK and TYPE_MULTIPLE_STACK values; it declares no members or
     * retention and so adds no checking.
     */
    public @interface StackType {

    }

    public @interface StackAdjustType {

    }

    /**
     * Called with the popup's caller first and the popup second, by showPopup on show and by
     * navigateBackDirectly on dismissal.
     */
    public interface PopupDisplayer {
        void showPopup(HXUIController oldUIController, HXUIController newUIController);

        void dismissPopup(HXUIController oldUIController, HXUIController newUIController);
    }

    public interface OnPopupDismissListener {
        void onDismiss(HXUIController caller, HXUIController popup);
    }

    public interface IndexFilter {
        boolean accept(@StackAdjustType int index);
    }

    /**
     * Checks both bounds, unlike getStackByIndex; used before switching back to a recorded source
     * stack.
     */
    public boolean isStackIndexValid(int stackIndex) {
        return mStackList != null && stackIndex >= 0 && stackIndex < mStackList.size();
    }

    /**
     * Returns the live list, so changes through it affect this manager's stacks directly.
     */
    public List<UIControllerStack> getStackList() {
        return mStackList;
    }

}
