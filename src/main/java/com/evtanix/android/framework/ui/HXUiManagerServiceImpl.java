/*
 * Keeps one BaseUiManager per lifecycle owner, which must be an IHXUiContainer, and drives that
 * manager from the owner's lifecycle events. init loads resources on a background executor;
 * ON_CREATE waits for that load, creates or reuses the manager for the container's type and hands
 * it to the container. ON_START and ON_RESUME make the owner's manager current and pass it to the
 * screen manager, while ON_PAUSE, ON_STOP and ON_DESTROY record state and tear down. init must be
 * called before any container reaches ON_CREATE, and attachHXUiContainer must be called for a
 * container to receive these events. mActivityState follows only managers of type 2.
 */
package com.evtanix.android.framework.ui;

import android.app.Activity;
import android.app.Application;

import androidx.collection.ArrayMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evtanix.android.framework.provider.ui.IHXUiContainer;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQMenuItemNode;
import com.evtanix.lib.uiframework.node.EQMenuNode;
import com.evtanix.lib.uiframework.node.EQNodeManager;
import com.evtanix.lib.utils.ThreadUtils;
import com.evtanix.router.annotation.RouterService;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import unnamed.ConfigFunHandler;
import unnamed.HXLog;
import unnamed.HXParam;
import unnamed.PageJumpManager;
import unnamed.UiControllerLifecycleListener;
import unnamed.UiManagerService;

/**
 * Registered with the router as the single implementation of UiManagerService.
 */
@RouterService(interfaces = {UiManagerService.class}, singleton = true)
public final class HXUiManagerServiceImpl implements UiManagerService, LifecycleObserver {
    public static final String TAG = "HXUiManagerService";
    // Set by init and used for component callback registration.
    public Application mApplication;

    // Created by initUiManagerService, possibly on the background thread; null until then, hence
    // the null checks before each use.
    public EQScreenManager mScreenManager;
    // Manager of the owner most recently started or resumed; cleared when that owner is destroyed
    // or destroy runs.
    public IHXUiManager mCurrentUiManager;

    // Result of the background load, waited on by onCreated and cancelled by destroy.
    public Future<?> mInitFuture;
    /**
     * key: LifecycleOwner, value是对应的UiManager
     * 用一个map来缓存当前所有已创建的LifecycleOwner对应的UiManager
     */
    public final ArrayMap<LifecycleOwner, BaseUiManager> mLifecycleUiManagerMap = new ArrayMap<>();
    // The same list instance is passed to every manager constructed in onCreated.
    public List<UiControllerLifecycleListener> mUiControllerLifecycleListeners = new Vector<>(3);
    // Written only for type 2 managers: 1 on create, 3 on start, 4 on resume, 5 on pause, 6 on
    // stop, 7 on destroy; starts at 0.
    public int mActivityState = 0;
    // One instance shared by the screen manager and every manager created here.
    public PageJumpManager mPageJumpManager = new PageJumpManager();

    @Override
    public void init(Application application) {
        this.mApplication = application;
        // submit returns at once, so init does not block the calling thread on resource loading.
        mInitFuture = ThreadUtils.getExecutor().submit(this::initUiManagerService);
    }

    // May run twice, on the executor and again from onCreated after a failure; the null check
    // keeps the first screen manager.
    private void initUiManagerService() {
        HXUIManager.init(mApplication);
        HXUIManager.loadResource();
        if (mScreenManager == null) {
            mScreenManager = new EQScreenManager(mPageJumpManager);
        }
    }

    @Override
    public void destroy() {
        // Cancels a load that is still running, so a later onCreated gets a CancellationException
        // from get() and runs the load again.
        if (mInitFuture != null && !mInitFuture.isDone()) {
            mInitFuture.cancel(true);
        }
        // Managers are detached and unregistered but not sent onUiContainerDestroyed before the
        // map is cleared.
        mCurrentUiManager = null;
        if (mScreenManager != null) {
            mScreenManager.setHXUiManager(null);
        }
        for (int i = 0; i < mLifecycleUiManagerMap.size(); i++) {
            mLifecycleUiManagerMap.keyAt(i).getLifecycle().removeObserver(this);
            mApplication.unregisterComponentCallbacks(mLifecycleUiManagerMap.valueAt(i));
        }
        mLifecycleUiManagerMap.clear();
    }

    @Override
    public void addInitUiControllerLifecycleListener(UiControllerLifecycleListener listener) {
        // Duplicates, judged by equals through contains, are ignored.
        if (mUiControllerLifecycleListeners.contains(listener)) {
            return;
        }
        mUiControllerLifecycleListeners.add(listener);
    }

    @Override
    public void attachHXUiContainer(IHXUiContainer uiContainer) {
        if (uiContainer != null) {
            // Without this registration none of the lifecycle methods below run for the container;
            // null is ignored.
            uiContainer.getLifecycle().addObserver(this);
        }
    }

    @Override
    public int getActivityState() {
        return mActivityState;
    }

    @Override
    public IHXUiManager getCurUiManager() {
        return mCurrentUiManager;
    }

    @Override
    public IHXUiManager getUiManagerByType(int type) {
        // Returns the first manager of that type in the map's iteration order, or null if none
        // matches.
        for (IHXUiManager uiManager : mLifecycleUiManagerMap.values()) {
            if (uiManager != null && uiManager.getType() == type) {
                return uiManager;
            }
        }
        return null;
    }

    @Deprecated
    public void handleIsClickToChanged(boolean clickToChanged) {
        mScreenManager.setIsClickToChange(clickToChanged);
    }

    // True only when an item of menu group groupId has id eqId and is in list eqList; false when
    // there is no node manager or no such group.
    @Override
    public boolean isInEQMenuNode(int eqList, int groupId, int eqId) {
        boolean isEQInList = false;
        EQNodeManager eqNodeManager = HXUIManager.getEQNodeManager();
        if (eqNodeManager == null) {
            return false;
        }
        EQMenuNode rootNode = eqNodeManager.getMenuNode(groupId);
        if (rootNode != null) {
            int menuItemCount = rootNode.getMenuItemCount();
            for (int i = 0; i < menuItemCount; i++) {
                EQMenuItemNode node = rootNode.getMenuItemNode(i);
                if (node != null && node.getId() == eqId && node.isInList(eqList)) {
                    isEQInList = true;
                    break;
                }
            }
        }
        return isEQInList;
    }

    // Same search as isInEQMenuNode but without the id check: true when any item of the group is
    // in list eqList.
    @Override
    public boolean isInEQMenuNodeList(int eqList, int groupId) {
        boolean isInEQMenuList = false;
        EQNodeManager eqNodeManager = HXUIManager.getEQNodeManager();
        if (eqNodeManager == null) {
            return false;
        }
        EQMenuNode rootNode = eqNodeManager.getMenuNode(groupId);
        if (rootNode != null) {
            int menuItemCount = rootNode.getMenuItemCount();
            for (int i = 0; i < menuItemCount; i++) {
                EQMenuItemNode node = rootNode.getMenuItemNode(i);
                if (node != null && node.isInList(eqList)) {
                    isInEQMenuList = true;
                    break;
                }
            }
        }
        return isInEQMenuList;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated(LifecycleOwner lifecycleOwner) {
        HXLog.logInfoTagged(TAG, "lifecycle onCreated, " + lifecycleOwner.toString(), new Object[0]);

        try {
            // Blocks the main thread until initialisation ends. If it failed, was interrupted or
            // was cancelled, it runs again synchronously here.
            mInitFuture.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            initUiManagerService();
        } catch (InterruptedException | CancellationException e) {
            e.printStackTrace();
            initUiManagerService();
        }

        // A manager already in the map is reused, though its component callbacks are registered
        // again below.
        BaseUiManager uiManager = mLifecycleUiManagerMap.get(lifecycleOwner);
        if (!(lifecycleOwner instanceof IHXUiContainer)) {
            throw new IllegalArgumentException("lifecycleOwner must implements IHXUiContainer");
        }
        IHXUiContainer uiContainer = (IHXUiContainer) lifecycleOwner;
        if (uiManager == null) {
            int managerType = uiContainer.getHXUiManagerType();
            Activity activity = uiContainer.getAttachActivity();
            HXLog.logInfoTagged(TAG, "create uiManager, type = " + managerType + ", activity = " + activity, new Object[0]);
            // Type 2 gives a portrait manager, 1 a landscape manager and 0 a simple one; any other
            // type throws before anything is stored.
            if (managerType == 2) {
                uiManager = new PortraitUiManager(activity, mUiControllerLifecycleListeners, mPageJumpManager);
            } else if (managerType == 1) {
                uiManager = new LandUiManager(activity, mUiControllerLifecycleListeners, mPageJumpManager);
            } else if (managerType == 0) {
                uiManager = new SimpleUiManager(activity, mUiControllerLifecycleListeners, mPageJumpManager);
            }
            if (uiManager == null) {
                throw new IllegalArgumentException("no support this type");
            } else {
                mLifecycleUiManagerMap.put(lifecycleOwner, uiManager);
            }
        }

        mApplication.registerComponentCallbacks(uiManager);
        HXParam hxParam = uiContainer.getHXParam();
        // The manager is prepared with the container's view handler and parameter before the
        // container receives it.
        uiManager.onUiContainerCreated(uiContainer.getHXViewHandler(), hxParam);
        uiContainer.onHXUiManagerCreated(uiManager);
        if (uiManager.getType() == 2) {
            mActivityState = 1;
        }
    }

    @Override
    public void setConfigFunHandler(ConfigFunHandler configHandler) {
        EQScreenManager.setConfigHandler(configHandler);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyed(LifecycleOwner lifecycleOwner) {
        HXLog.logInfoTagged(TAG, "lifecycle onDestroyed, " + lifecycleOwner.toString(), new Object[0]);
        // The state is recorded before the map entry is removed, because setActivityState finds
        // the manager through the map.
        setActivityState(lifecycleOwner, 7);
        BaseUiManager uiManager = mLifecycleUiManagerMap.get(lifecycleOwner);
        if (uiManager != null) {
            uiManager.onUiContainerDestroyed();
            lifecycleOwner.getLifecycle().removeObserver(this);
            mLifecycleUiManagerMap.remove(lifecycleOwner);
            mApplication.unregisterComponentCallbacks(uiManager);
            // The current manager is cleared only when it belongs to the owner being destroyed.
            if (mCurrentUiManager == uiManager) {
                mCurrentUiManager = null;
                if (mScreenManager != null) {
                    mScreenManager.setHXUiManager(null);
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPaused(LifecycleOwner lifecycleOwner) {
        HXLog.logInfoTagged(TAG, "lifecycle onPaused, " + lifecycleOwner.toString(), new Object[0]);
        // Owners with no manager in the map are ignored.
        BaseUiManager uiManager = mLifecycleUiManagerMap.get(lifecycleOwner);
        if (uiManager == null) {
            return;
        }
        if (uiManager.getType() == 2) {
            mActivityState = 5;
        }
        uiManager.onUiContainerPaused();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumed(LifecycleOwner lifecycleOwner) {
        HXLog.logInfoTagged(TAG, "lifecycle onResumed, " + lifecycleOwner.toString(), new Object[0]);
        BaseUiManager uiManager = mLifecycleUiManagerMap.get(lifecycleOwner);
        if (uiManager != null) {
            // Resuming makes this manager current, which also runs its pending intents before the
            // type-specific steps.
            setCurUiManager(uiManager);
            if (uiManager.getType() == 2) {
                mActivityState = 4;
                ((BaseOrientationUiManager) uiManager).processIntent();
                if (mScreenManager != null) {
                    mScreenManager.notifyScreenOnResume();
                }
            } else if (uiManager.getType() == 1) {
                // A landscape manager receives the activity of a portrait manager only when one
                // exists and has an activity.
                IHXUiManager portHxUiManager = getUiManagerByType(2);
                if (portHxUiManager != null && portHxUiManager.getActivity() != null) {
                    ((LandUiManager) uiManager).setPortraitActivity(portHxUiManager.getActivity());
                }
            }
            uiManager.onUiContainerResumed();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStarted(LifecycleOwner lifecycleOwner) {
        HXLog.logInfoTagged(TAG, "lifecycle onStarted, " + lifecycleOwner.toString(), new Object[0]);
        BaseUiManager uiManager = mLifecycleUiManagerMap.get(lifecycleOwner);
        if (uiManager != null) {
            // Starting also makes the manager current, so pending intents run on both start and
            // resume.
            setCurUiManager(uiManager);
            if (uiManager.getType() == 2) {
                mActivityState = 3;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStopped(LifecycleOwner lifecycleOwner) {
        HXLog.logInfoTagged(TAG, "lifecycle onStopped, " + lifecycleOwner.toString(), new Object[0]);
        // Only a type 2 manager changes the state here; other owners are ignored.
        setActivityState(lifecycleOwner, 6);
    }

    @Override
    public void setCurUiManager(IHXUiManager baseUiManager) {
        // Null is ignored, so the previous current manager stays in place.
        if (baseUiManager == null) {
            return;
        }
        mCurrentUiManager = baseUiManager;
        if (mScreenManager != null) {
            mScreenManager.setHXUiManager(mCurrentUiManager);
        }
        // Runs on every call, including each start and resume of the same owner.
        mCurrentUiManager.executeHXIntentForAllPending();

    }

    private void setActivityState(LifecycleOwner lifecycleOwner, int activityState) {
        BaseUiManager uiManager = mLifecycleUiManagerMap.get(lifecycleOwner);
        // Owners with no manager, or with a manager of another type, leave the state unchanged and
        // are not logged.
        if (uiManager != null && uiManager.getType() == 2) {
            mActivityState = activityState;
            HXLog.logInfoTagged(TAG, "mActivityState = " + activityState, new Object[0]);
        }
    }
}
