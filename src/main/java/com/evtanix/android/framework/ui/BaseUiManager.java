/*
 * Sits between an Activity-hosted UI container and the HXUIManager engine. Navigation calls are
 * forwarded to the engine on the main thread, posting through mHandler when the caller is on
 * another thread. Lookups and queries return null or 0 while the engine reference is unset or has
 * been cleared. As a controller lifecycle listener, it records the page node being brought forward
 * and keeps a StockInfo per page controller id from dispatched params. Intents queued with
 * addPendingHXIntent wait in a singly linked list until executeHXIntentForAllPending replays them
 * through navigate. Subclasses supply the back handling and the pre-navigation hook.
 */
package com.evtanix.android.framework.ui;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.framework.provider.ui.IHXViewHandler;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfiguration;
import unnamed.HXParam;
import unnamed.HxIntent;
import unnamed.LifecycleInterceptor;
import unnamed.PageJumpManager;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.UIControllerStack;
import unnamed.UiControllerLifecycleListener;

public abstract class BaseUiManager implements IHXUiManager, UiControllerLifecycleListener, ComponentCallbacks {

	/**
	 * 管理的页面是否已处于销毁状态.
	 */
	public boolean mIsAppExiting = false;

	public static final int REQUEST_CODE_LANDSCAPE = 0;

	/**
	 * 切换screen方向message.
	 */
	public static final int MSG_WHAT_CHANGE_SCREEN_ORIENTATION = 1; //切换横竖屏
	/**
	 * 横竖屏切换.
	 */
	public static final String SCREEN_ORIENTATION = "screenOrientation"; //横竖屏切换的orientation
	/**
	 * {@linkplain Activity}.
	 */
	public final Activity mActivity;
	/**
	 * No method here assigns this field; it is cleared in onUiContainerDestroyed, so every
	 * forwarding method null-checks it first.
	 */
	public HXUIManager mHxUiManager;//engine部分
	public final PageJumpManager mPageJumpManager;//界面跳转
	public HXParam mHxParam;//启动参数

	public IHXViewHandler mHxViewHandler;//view部分的处理器

	/**
	 * The constructor puts this instance ahead of the caller's listeners.
	 */
	public List<UiControllerLifecycleListener> mUiControllerLifecycleListeners;//界面生命周期监听器
	//处理Handler
	public final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_WHAT_CHANGE_SCREEN_ORIENTATION) {
				Bundle data = msg.getData();
				// A missing key yields 0, which Android treats as SCREEN_ORIENTATION_LANDSCAPE;
				// the request runs on the main looper, where Activity calls belong.
				int orientation = data.getInt(SCREEN_ORIENTATION, 0);
				mActivity.setRequestedOrientation(orientation);
			}
		}
	};
	/**
	 * 待执行的HxIntent链表头.
	 */
	public PendingHxIntent mPendingHxIntentHead;
	/**
	 * Keys never set read back as false in getConfigValue.
	 */
	public final ArrayMap<String, Boolean> mConfigArray = new ArrayMap<>();
	// 当前页面的node,onForeground前赋值
	public EQPageNode mPageNode;
	/**
	 * 页面切到前台后记录的node.
	 */
	public EQPageNode mLastPageNode;
	/**
	 * 表示UI 容器类型的标记.
	 */
	public final int mType;
	/**
	 * Keyed by controller id: filled in beforeDispatchParam, read in afterOnForeground and
	 * getStockInfo, and emptied per page in afterOnRemove.
	 */
	public SparseArray<StockInfo> mStockInfoArray = new SparseArray<>();
	/**
	 * 生命周期拦截器.
	 */
	public LifecycleInterceptor mLifecycleInterceptor;

	/**
	 * Only activity is checked for null; a null list fails in addAll, while a null factory is
	 * allowed and makes afterOnForeground skip page-jump notices.
	 */
	public BaseUiManager(Activity activity, List<UiControllerLifecycleListener> list, PageJumpManager factory, int type) {
		if (activity == null) {
			throw new IllegalArgumentException("init IHXUiManager error, activity is null");
		}
		mActivity = activity;
		mType = type;
		mUiControllerLifecycleListeners = new ArrayList<>(6);
		mUiControllerLifecycleListeners.add(this);
		mUiControllerLifecycleListeners.addAll(list);
		mPageJumpManager = factory;
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void changeConfiguration(@NonNull AppConfiguration configuration) {
		if (mHxUiManager != null) {
			mHxUiManager.changeConfiguration(configuration);
		}
	}

	@Override
	public void close() {
		if (mHxViewHandler != null) {
			mHxViewHandler.close();
		}
	}

	@Override
	public void navigate(HxIntent hxIntent) {
		if (hxIntent == null) {
			return;
		}
		if (mHxUiManager == null) {
			return;
		}
		// This hook runs on the caller's thread before the engine navigates, even when the
		// navigation itself is posted.
		handleHxIntent(hxIntent);
		if (Looper.getMainLooper() == Looper.myLooper()) {
			mHxUiManager.navigate(hxIntent);
		} else {
			// The engine is re-checked inside the runnable because onUiContainerDestroyed may
			// clear it before the post runs.
			mHandler.post(() -> {
				if (mHxUiManager != null) {
					mHxUiManager.navigate(hxIntent);
				}
			});
		}
	}

	@Override
	public void navigateBack() {
		if (mHxUiManager == null) {
			return;
		}
		if (Looper.getMainLooper() == Looper.myLooper()) {
			handleOnBack();
			mHxUiManager.navigateBack();
		} else {
			// Here handleOnBack runs on the main thread in both branches, together with the engine
			// call.
			mHandler.post(() -> {
				if (mHxUiManager != null) {
					handleOnBack();
					mHxUiManager.navigateBack();
				}
			});
		}
	}

	@Override
	public void navigateStack(int index) {
		if (mHxUiManager == null) {
			return;
		}
		if (Looper.getMainLooper() == Looper.myLooper()) {
			mHxUiManager.navigateStack(index);
		} else {
			mHandler.post(() -> {
				if (mHxUiManager != null) {
					mHxUiManager.navigateStack(index);
				}
			});
		}
	}

	@Override
	public void onKeyDown(int keyCode) {
		// Every other key code is ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && mHxUiManager != null) {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				handleOnBack();
				mHxUiManager.onKeyDown(keyCode, null);
			} else {
				// Unlike navigateBack, handleOnBack runs on the calling thread and only the engine
				// call is posted.
				handleOnBack();
				mHandler.post(() -> {
					if (mHxUiManager != null) {
						mHxUiManager.onKeyDown(keyCode, null);
					}
				});
			}
		}
	}

	/**
	 * 回退时的处理.
	 */
	public abstract void handleOnBack();

	/**
	 * navigate 前的处理.
	 * @param intent 启动参数
	 */
	public abstract void handleHxIntent(HxIntent intent);

	@Override
	public HXUIController findTopControllerById(int id) {
		if (mHxUiManager != null) {
			return mHxUiManager.findTopControllerById(id);
		}
		return null;
	}

	@Override
	public HXUIController findTopControllerByIndex(int index) {
		if (mHxUiManager != null) {
			return mHxUiManager.findTopControllerByIndex(index);
		}
		return null;
	}

	@Override
	public HXUIController findUIController(int stackIndex, int group) {
		if (mHxUiManager != null) {
			return mHxUiManager.findUIController(stackIndex, group);
		}
		return null;
	}

	@Override
	public void setHxParam(HXParam param) {
		mHxParam = param;
	}

	@Override
	public void setLifecycleInterceptor(LifecycleInterceptor lifecycleInterceptor) {
		mLifecycleInterceptor = lifecycleInterceptor;
	}

	@Override
	public void addUIControllerLifecycleListener(UiControllerLifecycleListener lifecycleListener) {
		if (mHxUiManager != null) {
			mHxUiManager.addUIControllerLifeListener(lifecycleListener);
		}
	}

	@Override
	public void removeUIControllerLifecycleListener(UiControllerLifecycleListener lifecycleListener) {
		if (mHxUiManager != null) {
			mHxUiManager.removeUIControllerLifeListener(lifecycleListener);
		}
	}

	@Override
	public void onStackChanged(int stackSize, int oldIndex, int newIndex) {
		if (mHxViewHandler != null) {
			mHxViewHandler.onStackChanged(stackSize, oldIndex, newIndex);
		}
	}

	@Override
	public void resetStack(int stackIndex, int resetSize) {
		if (mHxUiManager != null) {
			mHxUiManager.resetStack(stackIndex, resetSize);
		}
	}

	@Override
	public int getCurStackIndex() {
		if (mHxUiManager != null) {
			return mHxUiManager.getCurrentStackIndex();
		}
		return 0;
	}

	@Override
	public int getCurStackUiControllerCount() {
		// Returns 0 when the engine or its current stack is absent.
		if (mHxUiManager != null && mHxUiManager.getCurrentStack() != null) {
			UIControllerStack stack = mHxUiManager.getCurrentStack();
			if (stack != null) {
				return stack.size();
			}
		}
		return 0;
	}

	@Override
	public HXPage getCurFocusPage() {
		if (mHxUiManager != null) {
			return mHxUiManager.getCurrentPage();
		}
		return null;
	}

	@Override
	public HXUIController getCurFocusUIController() {
		if (mHxUiManager != null) {
			return mHxUiManager.getCurrentUIController();
		}
		return null;
	}

	@Override
	public boolean isFrameInCurrentStack(int group) {
		// Returns false for every group.
		return false;
	}

	@Override
	public List<UIControllerStack> getUiControllerStacks() {
		if (mHxUiManager != null) {
			return mHxUiManager.getStackList();
		}
		return null;
	}

	@Override
	public int getType() {
		return mType;
	}

	@Override
	public int getStackIndexFromId(int groupId) {
		if (mHxUiManager != null) {
			return mHxUiManager.getStackIndexFromId(groupId);
		}
		return 0;
	}

	/**
	 * 添加待执行的HxIntent.
	 * @param intent 启动参数
	 */
	@Override
	public synchronized void addPendingHXIntent(HxIntent intent) {
		// Appends at the tail by walking the chain, so queue order is kept; synchronized with the
		// detach in executeHXIntentForAllPending.
		PendingHxIntent hxIntent = new PendingHxIntent(intent);
		if (mPendingHxIntentHead == null) {
			mPendingHxIntentHead = hxIntent;
		} else {
			PendingHxIntent temp = mPendingHxIntentHead;
			while (temp.next != null) {
				temp = temp.next;
			}
			temp.next = hxIntent;
		}
	}

	@Override
	public void executeHXIntentForAllPending() {
		PendingHxIntent pendingHxIntent = null;
		// The whole chain is detached under the lock and run outside it, so an intent queued
		// during execution starts a new list and waits for the next call. Example: with A and B
		// queued, C added while A runs stays pending after B.
		synchronized (this) {
			if (mPendingHxIntentHead != null) {
				pendingHxIntent = mPendingHxIntentHead;
				mPendingHxIntentHead = null;
			}
		}
		while (pendingHxIntent != null) {//要全部起
			// Each entry goes through navigate, so if the engine is null by then the intent is
			// dropped without being queued again.
			pendingHxIntent.execute();
			pendingHxIntent = pendingHxIntent.next;
		}
	}

	@Override
	public void beforeDispatchParam(HXUIController uiController, RuntimeParam runtimeParam) {
		// Only page controllers keep a StockInfo.
		if (!(uiController instanceof HXPage)) {
			return;
		}
		int valueType = runtimeParam.getValueType();
		// Only value types 1 and 21 have their value cast to StockInfo and stored under the
		// controller id; any other type is ignored.
		if (valueType == 1 || valueType == 21) {
			mStockInfoArray.put(uiController.getId(), (StockInfo) runtimeParam.getValue());
		}
	}

	@Override
	public void afterDispatchParam(HXUIController uiController, RuntimeParam runtimeParam) {

	}

	public void onUiContainerCreated(IHXViewHandler hxViewHandler, HXParam param) {
		if (hxViewHandler == null) {
			throw new IllegalArgumentException("UiContainerCreated error, hxUiHandler is null");
		}
		// When the interceptor vetoes creation, the handler is not stored, and the previous one,
		// possibly null, is kept.
		if (mLifecycleInterceptor != null && mLifecycleInterceptor.onInterceptCreate()) {
			return;
		}
		mHxViewHandler = hxViewHandler;
		// Receives whatever engine reference is current, which may still be null.
		mHxViewHandler.attachHxUiManager(mHxUiManager);
	}

	public void onUiContainerResumed() {
		if (mLifecycleInterceptor != null && mLifecycleInterceptor.onInterceptResume()) {
			return;
		}
		if (mHxUiManager != null) {
			mHxUiManager.onResume();
		}
	}

	public void onUiContainerPaused() {
		if (mLifecycleInterceptor != null && mLifecycleInterceptor.onInterceptPause()) {
			return;
		}
		// Skipped once destruction has started, so the engine is not paused after teardown.
		if (mHxUiManager != null && !mIsAppExiting) {
			mHxUiManager.onPause();
		}
	}

	public void onUiContainerDestroyed() {
		// Set before teardown so later pause calls do nothing; nulling the engine makes posted
		// runnables and forwarding methods skip it.
		mIsAppExiting = true;
		if (mHxUiManager != null) {
			mHxUiManager.onDestroy();
			mHxUiManager = null;
		}
	}

	@Override
	public void beforeOnCreate(HXUIController uiController) {
	}

	@Override
	public void afterOnCreate(HXUIController uiController) {
	}

	@Override
	public void beforeOnActivity(HXUIController uiController) {
	}

	@Override
	public void afterOnActivity(HXUIController uiController) {

	}

	@Override
	public void beforeOnBackground(HXUIController uiController) {
	}

	@Override
	public void afterOnBackground(HXUIController uiController) {

	}

	@Override
	public void beforeOnForeground(HXUIController uiController) {
		if (!(uiController instanceof HXPage)) {
			return;
		}
		HXPage hxPage = (HXPage) uiController;
		// Kept for afterOnForeground, which reads this node.
		mPageNode = uiController.getNode();
        if (mHxViewHandler != null) {
            mHxViewHandler.handleTitleAndBottomBar(hxPage);
        }
	}

	@Override
	public void afterOnForeground(HXUIController uiController) {
		if (!(uiController instanceof HXPage)) {
			return;
		}
		// Relies on beforeOnForeground having run for a page; otherwise mPageNode may be null or
		// belong to an earlier page.
		int id = mPageNode.getId();
		mLastPageNode = mPageNode;
		if (mPageJumpManager != null) {
			// The StockInfo passed is null when no matching param was dispatched for this id.
			mPageJumpManager.notifyPageJump(id, mStockInfoArray.get(id));
		}
	}

	@Override
	public void beforeOnRemove(HXUIController uiController) {

	}

	@Override
	public void afterOnRemove(HXUIController uiController) {
		if (!(uiController instanceof HXPage)) {
			return;
		}
		// Drops the page's StockInfo so the array holds only pages still present.
		mStockInfoArray.remove(uiController.getId());
	}

	@Override
	public HXParam getHxParam() {
		return mHxParam;
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public void setConfigValue(String key, boolean value) {
		mConfigArray.put(key, value);
	}

	@Override
	public boolean getConfigValue(String key) {
		Boolean value = mConfigArray.get(key);
		return value != null ? value : false;
	}

	@Override
	public IHXViewHandler getHxViewHandler() {
		return mHxViewHandler;
	}

	@Override
	public EQPageNode getLastPageNode() {
		return mLastPageNode;
	}

	@Override
	public StockInfo getStockInfo() {
		// Null when there is no engine or no focused page; otherwise the focused page's id selects
		// its StockInfo, which may itself be absent.
		if (getCurFocusPage() != null) {
			return mStockInfoArray.get(getCurFocusPage().getId());
		}
		return null;
	}

	/**
	 * 待执行的HxIntent节点.
	 */
	public final class PendingHxIntent {
		public final HxIntent intent;
		/**
		 * Null at the tail of the chain.
		 */
		public PendingHxIntent next;

		private PendingHxIntent(HxIntent hxIntent) {
			this.intent = hxIntent;
		}

		/**
		 * Replays through the outer navigate, so the pre-navigation hook and thread handling apply
		 * as for a direct call.
		 */
		public void execute() {
			BaseUiManager.this.navigate(intent);
		}
	}
}
