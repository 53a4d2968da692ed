/*
 * Boots the app and doubles as a process-wide holder of UI and account state shared between
 * screens. onCreate builds a URI router with handlers and interceptors and hands it to
 * ServiceLocator. It then notifies registered lifecycle listeners in descending priority and
 * initializes the UI manager, permissions, SDKs, logging, push, activity tracking, native
 * compression, toasts, theme, security and fingerprint services in a fixed order. A static
 * reference set in onCreate exposes the instance, and public fields with getters and setters carry
 * list, page, curve and account state between screens. startWTTimer schedules a task that flags
 * the trade session for logout after a configured number of minutes, and logoutWT acts on that
 * flag.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.evtanix.HxResources;
import com.evtanix.android.component.SdkManager;
import com.evtanix.android.component.WatchMsgComponent;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.framework.router.handler.HXExitAppHandler;
import com.evtanix.android.framework.router.handler.HXGoBackHandler;
import com.evtanix.android.framework.router.handler.HXGotoFrameHandler;
import com.evtanix.android.framework.router.interceptor.HXActivityInterceptor;
import com.evtanix.android.router.handler.HXGotoSDKHandler;
import com.evtanix.android.router.interceptor.HXGotoChargeInterceptor;
import com.evtanix.android.router.interceptor.HXLoginTradeUriInterceptor;
import com.evtanix.android.router.interceptor.HXLoginUriInterceptor;
import com.evtanix.android.router.interceptor.HXSDKUriInterceptor;
import com.evtanix.android.router.interceptor.HXTradeOpenFundUriInterceptor;
import com.evtanix.android.router.interceptor.HXUmsAgentUriInterceptor;
import com.evtanix.android.router.interceptor.HXUnknownUriInterceptor;
import com.evtanix.android.service.push.DefalutPushOpenAction;
import com.evtanix.android.service.push.PushReceiveAction;
import com.evtanix.android.service.push.PushSdkFactory;
import com.evtanix.android.theme.ThemeManagerProxy;
import com.evtanix.android.weituo.yjdx.HexinLifecycleCallbacks;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.GlobalUiControllerLifecycle;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.biometric.fingerprint.HXFingerprintManager;
import com.evtanix.lib.log.Logger;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.router.common.RouterUriHandler;
import com.evtanix.router.component.DefaultOnCompleteListener;
import com.evtanix.securitylib.HXSecurityManager;
import com.evtanix.service.push.IPush;
import com.evtanix.util.PrivacyPolicyUtil;
import com.evtanix.util.RuntimePermissionUtil;
import com.evtanix.util.screenshot.ScreenshotObserverManager;
import com.torsazo.android.common.TorsazoApiManager;
import com.torsazo.android.common.NoAvailableServiceException;
import com.samsung.accessory.sagalleryprovider.backend.SASmartViewProviderImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xerial.snappy.Snappy;
import org.xerial.snappy.SnappyLoader;

import unnamed.ActivityCheckCallback;
import unnamed.AgreementChecker;
import unnamed.AnalyticsInitializer;
import unnamed.AppLifecycleListener;
import unnamed.AppLog;
import unnamed.ConfigFunHandler;
import unnamed.ConsumerCallback;
import unnamed.CurrentPageInfo;
import unnamed.CurveSaveObject;
import unnamed.DeviceInitializer;
import unnamed.FieldBundle;
import unnamed.WeituoAccount2;
import unnamed.MarketListState;
import unnamed.MarketUtils;
import unnamed.PageState;
import unnamed.PermissionManager;
import unnamed.PushManager;
import unnamed.QsInfoManager;
import unnamed.ResourceManager;
import unnamed.RuntimeParam;
import unnamed.RxErrorLogger;
import unnamed.SdkInitializer;
import unnamed.ServiceLocator;
import unnamed.SharedPrefUtils;
import unnamed.StockInfo;
import unnamed.ToastUtil;
import unnamed.UiManagerService;
import unnamed.UserAccountProvider;

public class HexinApplication extends MultiDexApplication {
    public static final String TAG = HexinApplication.class.getSimpleName();
    public static final String XIAOMI_TAG = "XIAOMI_TAG";
    /**
     * Assigned in onCreate, so getHxApplication and getDefaultResource see null before that point.
     */
    public static HexinApplication hexinApplication = null;
	public MarketListState hangQingListState = null;
	public MarketListState marketListState = null;
	public MarketListState guzhiListState = null;
	public MarketListState bankuaiGeGuListState = null;
	public PageState pageState = null;
	public EQBasicStockInfo bankuaiGeGuStockInfo = null;
	public EQBasicStockInfo CurveStockInfo;
	public Hashtable<String, String> TechDesTable = null;
	public CurveSaveObject curveSaveObj = null;
	public int techId;
	public int toggleControlType;
 	public Typeface face;
	public Typeface selfFontTypeFace;
	public Typeface selfLetterFontTypeFace;
	public long syncPcSelfcodeLastSynTime = 0;
	public boolean isCurveToolsOpen = false;
	/**
	 * Replaced, cancelled and cleared only while holding this object's monitor, in startWTTimer,
	 * cancelWTTimer and WeituoLogoutTask.run.
	 */
	public Timer wtTimer = null;
	public Timer ipoTimer = null;
	public Timer wingningLotTimer = null;
	public Timer convertibleBondsTimer = null;
	/**
	 * Set to true by WeituoLogoutTask when the timeout fires, and reset to false by startWTTimer
	 * and by logoutWT after it has acted.
	 */
	public boolean isNeedToOutOfWT = false;
    public boolean payforRelogin = false;
    public String qsDataInfo = null;
    public boolean isCanRecordEnterMsgCenterNum = false;
    public Timer mRetryFilesTimer = null;
    public Timer mRetryUpdateTimer = null;
    public WatchMsgComponent wmc = null;
    public SASmartViewProviderImpl mBackendService = null;
    
    public WatchMsgComponent getWmc() {
        return wmc;
    }

    public void setWmc(WatchMsgComponent wmc) {
        this.wmc = wmc;
    }

    public Timer getmRetryFilesTimer() {
        return this.mRetryFilesTimer;
    }

    public Timer getmRetryUpdateTimer() {
        return this.mRetryUpdateTimer;
    }

    /**
     * Passing null cancels and purges the current timer before dropping it; passing a non-null
     * timer only replaces the reference and leaves the old timer's tasks scheduled.
     */
    public void setmRetryFilesTimer(Timer timer) {
        if (timer == null && mRetryFilesTimer != null) {
            mRetryFilesTimer.cancel();
            mRetryFilesTimer.purge();
        }
        mRetryFilesTimer = timer;
    }

    /**
     * Same rule as setmRetryFilesTimer: only a null argument cancels and purges the previous
     * timer.
     */
    public void setmRetryUpdateTimer(Timer timer) {
        if (timer == null && mRetryUpdateTimer != null) {
            mRetryUpdateTimer.cancel();
            mRetryUpdateTimer.purge();
        }
        mRetryUpdateTimer = timer;
    }

    public static HexinApplication getHxApplication() {
		return hexinApplication;
	}

	/** 联讯账户状态（2、3 为锁定等状态）与动态口令状态 */
	public int accountState = -1;
	public int dynaPasswordState = -1;

	public int getAccountState() {
		return accountState;
	}

	public void setDynaPasswordState(int state) {
		this.dynaPasswordState = state;
	}

	/** 用户在跳转确认页的选择 */
	public boolean jumpConfirmed = false;

	public void setJumpConfirmed(boolean confirmed) {
		this.jumpConfirmed = confirmed;
	}

	/**
	 * Creates the object lazily on the first call, so callers of this getter never receive null.
	 */
	public CurveSaveObject getCurveSaveObj() {
		if (this.curveSaveObj == null) {
			this.curveSaveObj = new CurveSaveObject();
		}
		return this.curveSaveObj;
	}

	public int getTechId() {
		return techId;
	}

	public void setTechId(int techId) {
		this.techId = techId;
	}
	public int getToggleControlType() {
		return toggleControlType;
	}
	public void setToggleControlType(int toggleControlType) {
		this.toggleControlType = toggleControlType;
	}

	public Typeface getDigitalTypeFace() {
		return face;
	}

	public void setDigitalTypeFace(Typeface face) {
		this.face = face;
	}
	
	public void setCurveStockInfo(EQBasicStockInfo curveStockInfo) {
		this.CurveStockInfo = curveStockInfo;
	}
	
	public EQBasicStockInfo getCurveStockInfo() {
		return this.CurveStockInfo;
	}

	/** 曲线页离开时保存、再进入时恢复的状态 */
	private final unnamed.CurvePageState curvePageState = new unnamed.CurvePageState();

	public unnamed.CurvePageState getCurvePageState() {
		return curvePageState;
	}

	/**
	 * Holds no state of its own and delegates to the task manager's singleton on every call.
	 */
	public unnamed.BackgroundTaskManager getTaskManager() {
		return unnamed.BackgroundTaskManager.getInstance();
	}
	
	/**
	 * Clears the object held in curveSaveObj, which is the one getCurveSaveObj returns.
	 */
	public void clearCurveSaveObj() {
		this.curveSaveObj.clear();
	}

	public int nodeResType = 0;

	public int getNodeResType() {
		return nodeResType;
	}

	public void setNodeResType(int nodeResType) {
		this.nodeResType = nodeResType;
	}
	/**
	 * 设置hashtable中下标为TechId的值为des，des为null时不保存.
	 * @param TechId
	 * @param des
	 */
	public void setTechDesTable(String TechId, String des) {
		// The table is created on the first call even when des is null, so getTechDesTable returns
		// non-null after any call. A null des leaves an existing entry for TechId unchanged, and a
		// null TechId with a non-null des makes Hashtable.put throw NullPointerException.
		if (TechDesTable == null) {
			TechDesTable = new Hashtable<String, String>();
		}
		if (des == null) {
			return;
		}
		TechDesTable.put(TechId, des);
	}

	/**
	 * Returns null until setTechDesTable has been called once, and otherwise returns the live
	 * table rather than a copy.
	 */
	public Hashtable<String, String> getTechDesTable() {
		return this.TechDesTable;
	}
	/**
	 * 获得上次和pc第三方用户数据同步时间
	 * @return
	 */
	public long getSyncPcSelfcodeLastSynTime() {
		return syncPcSelfcodeLastSynTime;
	}

	/**
	 * 设置上次和pc第三方用户数据同步时间
	 * @param syncPcSelfcodeLastSynTime 上次和pc第三方用户数据同步时间
	 */
	public void setSyncPcSelfcodeLastSynTime(long syncPcSelfcodeLastSynTime) {
		this.syncPcSelfcodeLastSynTime = syncPcSelfcodeLastSynTime;
	}
	/**
	 * 判断是否打开走势头图
	 * @return
	 */
	public boolean isCurveToolsOpen() {
		return isCurveToolsOpen;
	}

    public MarketListState getMarketListState() {
		return marketListState;
	}

	public void setMarketListState(MarketListState marketListState) {
		this.marketListState = marketListState;
	}
	/**
	 * 用来记录全局的参数
	 */
	public RuntimeParam paramFromLandScape;

	public RuntimeParam getParamFromLandScape() {
		return paramFromLandScape;
	}
	/**
	 * 设置全局的参数
	 * @param paramFromLandScape
	 */
	public void setParam(RuntimeParam paramFromLandScape) {
		this.paramFromLandScape = paramFromLandScape;
	}

	public MarketListState getBankuaiGeGuListState() {
		return bankuaiGeGuListState;
	}

	public void setBankuaiGeGuListState(MarketListState bankuaiGeGuListState) {
		this.bankuaiGeGuListState = bankuaiGeGuListState;
	}
	
	public EQBasicStockInfo getBankuaiGeGuStockInfo() {
		return bankuaiGeGuStockInfo;
	}

	public void setBankuaiGeGuStockInfo(EQBasicStockInfo bankuaiGeGuStockInfo) {
		this.bankuaiGeGuStockInfo = bankuaiGeGuStockInfo;
		
	}

	public boolean isFromRemoteApp = false;
    public MarketListState CFGeGuListState = null;

	public boolean isFromRemoteApp() {
		return isFromRemoteApp;
	}

	public void setFromRemoteApp(boolean isFromRemoteApp) {
		this.isFromRemoteApp = isFromRemoteApp;
	}

	public MarketListState getHangQingListState() {
		return hangQingListState;
	}

	public void setHangQingListState(MarketListState hangQingListState) {
		this.hangQingListState = hangQingListState;
	}

	public PageState getPageState() {
		return pageState;
	}

	public void setPageState(PageState pageState) {
		this.pageState = pageState;
	}
	/**
	 * 获得顶部 Activity 
	 * @return 
	 */
	public Activity getTopActivity(){
		// Set on each activity resume and cleared on each pause by the callbacks registered in
		// onCreate, so this returns null between one activity pausing and the next resuming.
		return mActivity;
	}
	public Activity mActivity = null;
	/**
	 * Filled in creation order and trimmed on destroy by the same callbacks. Those run on the main
	 * thread, and the list has no synchronization of its own.
	 */
	public List<Activity> mActiList = new ArrayList<>();
	/**
	 * 设置 顶部Activtivty
	 * @param activity 
	 */
	public void setTopActivity(Activity activity){
		mActivity = activity;
	}

	public boolean isPayforRelogin() {
		return payforRelogin;
	}

	public void setPayforRelogin(boolean payforRelogin) {
		this.payforRelogin = payforRelogin;
	}

	/**
	 * 当前登录的交易账户序号，-1 表示没有
	 */
	private int tradeAccountIndex = -1;

	public void setTradeAccountIndex(int index) {
		this.tradeAccountIndex = index;
	}

	/**
	 * 要绑定手机的类型（1、2、3 对应交易登录返回的错误码 3081、3082、3083）
	 */
	private int bindMobileType;

	public void setBindMobileType(int type) {
		this.bindMobileType = type;
	}
	

	public String getQsDataInfo() {
		return qsDataInfo;
	}

	public void setQsDataInfo(String qsDataInfo) {
		this.qsDataInfo = qsDataInfo;
	}
	
    public boolean isCanRecordEnterMsgCenterNum() {
        return isCanRecordEnterMsgCenterNum;
    }
	
    public void setCanRecordEnterMsgCenterNum(boolean isCanRecordEnterMsgCenterNum) {
        this.isCanRecordEnterMsgCenterNum = isCanRecordEnterMsgCenterNum;
    }

    /**
     * 启动退出委托的Timer
     */
    public synchronized void startWTTimer() {
        // Clears the pending-logout flag and cancels any running timer first, then creates a new
        // timer only when a common trade account is logged in. When no account is logged in, the
        // cancelled timer stays referenced in wtTimer.
        isNeedToOutOfWT = false;
        if (wtTimer != null) {
            wtTimer.cancel();
        }
        if (MiddlewareProxy.getCommonLoginWeiTuoAccount() != null) {
            wtTimer = new Timer("timer_HexinApplication");
            // The timeout is stored in minutes, and -1 (the default when nothing is saved) means
            // no automatic logout. In that case the new timer stays in wtTimer with no task on it.
            int timeout = SharedPrefUtils.getInt(getApplicationContext(),
                    "_sp_quitweituo_timeout", "quitweituo_timeout", -1);
            if (timeout == -1) {
                // 没配置数，直接返回
                return;
            }
            // Minutes are converted to milliseconds, for example 5 becomes 5 * 60 * 1000 = 300000
            // ms. The product is an int, so it stays exact only up to 35791 minutes. The task is
            // constructed after wtTimer is reassigned, so it captures the new timer as its owner.
            wtTimer.schedule(new WeituoLogoutTask(), timeout * 60 * 1000);
        }
    }

    public void doWeiTuoLoginBackAction() {
        // Navigates back only when the focused page has id 2602, and does nothing when there is no
        // UI manager or no focused page.
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurFocusPage() != null
                && uiManager.getCurFocusPage().getId() == 2602) {
            MiddlewareProxy.executorAction(new EQBackAction(0x01));
        }
    }

    public void logoutWT() {
        // The page navigation and trade-state exit run only after WeituoLogoutTask has set the
        // flag. cancelWTTimer runs in both cases.
        if (isNeedToOutOfWT) {
            IHXUiManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null && uiManager.getCurFocusPage() != null) {
                int pageId = uiManager.getCurFocusPage().getId();
                // 当前处于委托页面时，返回委托登录页
                if (pageId >= 2601 && pageId <= 2615 || pageId >= 2617 && pageId <= 2698) {
                    uiManager.navigate(new EQGotoFrameAction(0, 2602).buildHXIntent());
                }
            }
            WeituoAccountManager.getInstance().exitWeituoTradeState();
            isNeedToOutOfWT = false;
        }
        cancelWTTimer();
    }

    /**
     * Shares the monitor with startWTTimer and WeituoLogoutTask.run, so a cancel cannot interleave
     * with a timer being swapped in.
     */
    private synchronized void cancelWTTimer() {
        if (wtTimer != null) {
            wtTimer.cancel();
            wtTimer = null;
        }
    }

    public int selectWeituoPage() {
        // Returns the constant -1 with no other logic.
        return -1;
    }

    private boolean isNeedWeituoLogOutByLastLoginTime() {
        // Returns true only when a timeout is configured, a last-login account exists, and the
        // time since its login exceeds the timeout. For example, a 30-minute timeout is 1800000
        // ms, so a login 31 minutes ago gives true.
        boolean result = false;
        int timeout = SharedPrefUtils.getInt(getApplicationContext(),
                "_sp_quitweituo_timeout", "quitweituo_timeout", -1);
        if (timeout == -1) {
            return result;
        }
        WeituoAccount2 loginedAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (loginedAccount != null) {
            long lastLoginTime = loginedAccount.getLoginSuccessTime();
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastLoginTime > timeout * 60 * 1000) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Inner task that keeps a reference to the enclosing application and to the timer that
     * scheduled it.
     */
    public class WeituoLogoutTask extends TimerTask {
        /**
         * Captured from wtTimer when the task is constructed, which startWTTimer does right after
         * installing the new timer.
         */
        private final Timer ownerTimer = wtTimer;

        @Override
        public void run() {
            // The request is issued before the monitor is taken, so the lock is not held during
            // this call.
            MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);
            // The task cancels and clears wtTimer only while it still holds the timer that ran
            // this task; startWTTimer and cancelWTTimer both tolerate the null this leaves.
            synchronized (HexinApplication.this) {
                if (wtTimer == ownerTimer) {
                    wtTimer.cancel();
                    wtTimer = null;
                }
                // Set even when wtTimer has been replaced by a newer timer. In that case the newer
                // timer keeps running, but logoutWT will still act on the flag.
                isNeedToOutOfWT = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // getDefaultResource unwraps the HxResources returned by getResources to the framework
        // object. When its display metrics differ from the wrapper's, the wrapper takes the
        // framework configuration and ResourceManager is refreshed with it.
        Resources newRes = getDefaultResource();
        if (mResources != null && !mResources.getDisplayMetrics().equals(newRes.getDisplayMetrics())) {
            mResources.updateConfiguration(newRes.getConfiguration(), newRes.getDisplayMetrics());
            ResourceManager.INSTANCE.refresh(mResources);
            AppLog.info(TAG, TAG + "_onConfigurationChanged() :  changed.");
            return;
        }
        AppLog.info(TAG, TAG + "_onConfigurationChanged() :  no change or resource is null.");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        QsInfoManager.init(this);
        // QsInfoManager.init runs before this assignment, so during that call getHxApplication
        // still returns null on a fresh process.
        hexinApplication = this;

        // Upgrade migration runs before the router, services and lifecycle listeners are set up.
        new CompatibleDataManager(this).migrateOnUpgrade();

        // Kept in a field so getHXExitAppHandler returns the same instance that is registered with
        // the router below.
        mHXExitAppHandler = new HXExitAppHandler();
        // Each handler gets its own interceptor instances. The login and trade-login interceptors
        // are created separately for the frame handler and the SDK handler, and the activity
        // interceptor is added at router level.
        ServiceLocator.init(new RouterUriHandler.Builder(this)
                .addHandler(new HXGoBackHandler())
                .addHandler(new HXGotoFrameHandler()
                        .addInterceptor(new HXUmsAgentUriInterceptor())
                        .addInterceptor(new HXLoginUriInterceptor())
                        .addInterceptor(new HXLoginTradeUriInterceptor())
                        .addInterceptor(new HXTradeOpenFundUriInterceptor())
                        .addInterceptor(new HXSDKUriInterceptor())
                        .addInterceptor(new HXUnknownUriInterceptor())
                        .addInterceptor(new HXGotoChargeInterceptor()))
                .addHandler(new HXGotoSDKHandler()
                        .addInterceptor(new HXLoginUriInterceptor())
                        .addInterceptor(new HXLoginTradeUriInterceptor()))
                .addHandler(mHXExitAppHandler)
                .addInterceptor(new HXActivityInterceptor())
                .setOnCompleteListener(new DefaultOnCompleteListener() {
                    @Override
                    public void onError(@NonNull FieldBundle bundle, int errorCode) {
                        // Routing errors are only logged; the error code is not passed on to the
                        // caller.
                        Logger.error("Router error:" + errorCode, new Object[0]);
                    }
                })
                .build());
        // Lazy services are initialized here, before getAppLikes queries ServiceLocator for
        // lifecycle listeners.
        ServiceLocator.initLazy();
        // Listeners run in descending priority, before ResourceManager and the UI manager are
        // initialized, so they cannot rely on those being ready.
        for (AppLifecycleListener appLike : getAppLikes()) {
            appLike.onCreate(this);
        }

        // The argument is evaluated first: getResources creates or refreshes the HxResources
        // wrapper and attaches it to ResourceManager before init receives it.
        ResourceManager.INSTANCE.init(getResources());
        // Debug mode follows the debuggable flag of the installed application info.
        HXUIManager.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        UiManagerService uiManagerService = ServiceLocator.getService(UiManagerService.class);
        uiManagerService.init(this);
        // Stored in a field so getGlobalUiControllerLifecycle returns the same listener that is
        // registered here.
        mGlobalUiControllerLifecycle = new GlobalUiControllerLifecycle(this);
        uiManagerService.addInitUiControllerLifecycleListener(mGlobalUiControllerLifecycle);
        uiManagerService.setConfigFunHandler(new ConfigFunHandler() {
            @Override
            public boolean isForcePortrait(StockInfo stockInfo, int direction) {
                // Only direction 2210 can force portrait, and only when the feature flag is on,
                // stockInfo is non-null, and its code and market are in the index check. Every
                // other direction returns false.
                if (direction == 2210) {
                    return FunctionManager.getBoolean("hq", "is_support_sanban_static_zhishu", false)
                            && stockInfo != null
                            && MarketUtils.containsXsbZhuShu(stockInfo.getCode(), stockInfo.getMarketCode());
                }
                return false;
            }

            @Override
            public boolean isNewLandStyle() {
                // Reads the feature flag on each call, defaulting to false when it is not
                // configured.
                return FunctionManager.getBoolean("hq", "hq_land_show_style", false);
            }
        });
        RuntimePermissionUtil.init(this);

        // Reset runs before init, so a repeated onCreate in the same process starts the checker
        // from a cleared state.
        AgreementChecker.reset();
        AgreementChecker.init(this);

        SdkManager.getInstance().initSdk(this);
        // Both log switches default to false when never saved.
        boolean isopen = SharedPrefUtils.getBoolean(this,
                "log_off_on_state_info", "log_key_is_open", false);
        boolean isspeedopne = SharedPrefUtils.getBoolean(this,
                "log_off_on_state_info", "log_key_speed_is_open", false);
        AppLog.setLogEnabled(isopen);
        AppLog.setSpeedLogEnabled(isspeedopne);
        // StrictMode's detectAll with penaltyLog only writes violations to the log and does not
        // crash. The policies are installed only when logging is enabled.
        if (AppLog.isLogEnabled()) {
            // 检测界面卡顿和文件操作是否在主线程中
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog()
                    .build());
        }

        adaptPlayService();
        SdkInitializer.init(this);
        AnalyticsInitializer.init(this);
        // Push open handling and the receive callback are registered only when
        // DeviceInitializer.shouldInit allows it. The method reference binds to the
        // DefalutPushOpenAction instance created on this line.
        if (DeviceInitializer.shouldInit(this)) {
            PushSdkFactory.dispatchPushState(new DefalutPushOpenAction(this)::open);
            PushManager.registerCallback(PushReceiveAction.getInstance());
        }

        // Activity lifecycle callbacks exist from API level 14, which is why the registration is
        // guarded.
        if (Build.VERSION.SDK_INT >= 14) {
            hexinLifecycleCallbacks = new HexinLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    super.onActivityCreated(activity, savedInstanceState);
                    mActiList.add(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);
                    mActiList.remove(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    super.onActivityPaused(activity);
                    // A pause clears the top activity before the next resume sets it, so
                    // getTopActivity returns null during a transition.
                    setTopActivity(null);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    super.onActivityResumed(activity);
                    setTopActivity(activity);
                }
            };
            registerActivityLifecycleCallbacks(hexinLifecycleCallbacks);
        }
        // Requires both the photo edit resource flag and shouldInit. The registered callbacks only
        // forward to super, and screenshot listening starts whenever this condition holds.
        if (getResources().getBoolean(R.bool.photo_jp_edit) && DeviceInitializer.shouldInit(this)) {
            if (Build.VERSION.SDK_INT >= 14) {
                registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        super.onActivityCreated(activity, savedInstanceState);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        super.onActivityDestroyed(activity);
                    }
                });
            }
            ScreenshotObserverManager.startListening(this);
        }
        // The load outcome is recorded in Snappy.isLoadSuccess so that other code can check
        // whether the native library is usable.
        Snappy.init(getApplicationContext(), new SnappyLoader.OnSnappyLoadListener() {
            @Override
            public void onSuccess() {
                Snappy.isLoadSuccess = true;
                AppLog.info(TAG, "Snappy load success!");
            }

            @Override
            public void onFail() {
                Snappy.isLoadSuccess = false;
                AppLog.error(TAG, "Snappy load failed!");
            }
        });

        //初始化ToastUtil
        ToastUtil.setContextProvider(new ToastUtil.ContextProvider() {
            @Override
            public Context getActivityContext() {
                // The activity context comes from MiddlewareProxy's current activity, while the
                // application context is always this object.
                return MiddlewareProxy.getCurrentActivity();
            }

            @Override
            public Context getApplicationContext() {
                return HexinApplication.this;
            }
        });
        ToastUtil.setShowCondition(new ToastUtil.ShowCondition() {
            @Override
            public boolean shouldShow() {
                // Status defaults to 1 when no communication service exists. Toasts are suppressed
                // only for statuses 3 and 4; for example, status 2 shows them.
                int status;
                CommunicationService communicationService = CommunicationService.getCommunicationService();
                if (communicationService != null) {
                    status = communicationService.getAppPhaseStatus();
                } else {
                    status = 1;
                }
                if (status != 3 && status != 4) {
                    return true;
                }
                return false;
            }
        });

        ThemeManagerProxy.init(this);
        // The saved theme wins, and the integer resource is used only when no theme was saved.
        int defaultStatus = SharedPrefUtils.getInt(this,
                "_sp_system_theme", "system_theme",
                getResources().getInteger(R.integer.defalut_theme_status));
        ThemeManagerProxy.getInstance().setCurrentTheme(defaultStatus);
        HXSecurityManager.getInstance().initWithoutWhitelist(this, new ActivityCheckCallback() {
            @Override
            public void onActivityCheckResult(boolean targetActivityIsShow) {
                // When the checked activity is not shown, a toast saying the app has moved to the
                // background appears, but only if no permission request is running and the privacy
                // policy is agreed.
                if (!targetActivityIsShow) {
                    if (!PermissionManager.getInstance().isRequesting() && PrivacyPolicyUtil.getInstance().isAgreed()) {
                        String appName = HexinApplication.getHxApplication().getResources().getString(R.string.app_name);
                        ToastUtil.makeText(HexinApplication.getHxApplication(),
                                appName + "已切换到后台运行", 2000).show();
                    }
                }
            }
        });

        // The provider reads the user id and the fingerprint binding state at call time, so it
        // reflects whichever account is current when the manager asks.
        HXFingerprintManager.init(this,new UserAccountProvider() {
            @Override
            public String getCurrrentUserId() {
                return MiddlewareProxy.getUserId();
            }
            @Override
            public Boolean isUserBindFingerprint() {
                return YKBindingAccountsManager.getInstance().isFingerprintLoginEnabled();
            }
        });

        //捕获RxJava抛出的异常
        RxErrorLogger.setErrorHandler(new ConsumerCallback<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                // The throwable is wrapped in a new Exception and only logged, so RxJava errors
                // routed here do not propagate further.
                AppLog.debugWithException("RxJavaPlugins", "error", new Exception(throwable));
            }

        });
    }

    public GlobalUiControllerLifecycle mGlobalUiControllerLifecycle;
    public HexinLifecycleCallbacks hexinLifecycleCallbacks;

    /**
     * Returns null before onCreate has created the lifecycle object.
     */
    public GlobalUiControllerLifecycle getGlobalUiControllerLifecycle() {
        return mGlobalUiControllerLifecycle;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Listeners are notified in the same descending-priority order as in onCreate.
        for (AppLifecycleListener appLike : getAppLikes()) {
            appLike.onTerminate();
        }
    }

    /**
     * 各模块注册的应用生命周期监听（AppLifecycleListener），优先级数值大的在前
     */
    private static List<AppLifecycleListener> getAppLikes() {
        // Copies the services into a new list so that sorting does not modify ServiceLocator's
        // collection.
        List<AppLifecycleListener> appLikes = new ArrayList<>(ServiceLocator.<AppLifecycleListener, AppLifecycleListener>getServices(AppLifecycleListener.class));
        // The comparator takes b before a to give descending order, so priorities 10, 0 and 5 come
        // out as 10, 5, 0. Collections.sort is stable, so equal priorities keep ServiceLocator's
        // order, and Integer.compare avoids the overflow that subtraction could cause.
        Collections.sort(appLikes, (a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        return appLikes;
    }

    private void adaptPlayService() {
        // Adaptation runs only once per process, guarded by isAdapted. The availability checks
        // only log, and if no service is available the exception is caught and startup continues.
        if (!TorsazoApiManager.getInstance().isAdapted()) {
            try {
                TorsazoApiManager.getInstance().adapt(this);
                if (TorsazoApiManager.getInstance().isGmsAvailable(this)) {
                    AppLog.debug(TAG, ">>>>>>GMS " + " service is available");
                }
                if (TorsazoApiManager.getInstance().isHmsAvailable(this)) {
                    AppLog.debug(TAG, ">>>>>>MMS " + " service is available");
                }
            } catch (NoAvailableServiceException e) {
                e.printStackTrace();
                AppLog.debug(TAG, ">>>>>>>catch exception when adapt service");
            }
        }
    }

    public boolean isTurnOnDayAverage() {
        // Defaults to true, so the day-average lines are shown until the user turns them off.
        return SharedPrefUtils.getBoolean(getApplicationContext(),
                "sp_kline_average_open", "sp_key_kline_average_open", true);
    }

    public void setTurnOnDayAverage(boolean turnOnDayAverange) {
        SharedPrefUtils.saveBoolean(getApplicationContext(),
                "sp_kline_average_open", "sp_key_kline_average_open", turnOnDayAverange);
    }

    public Resources mResources;

    @Override
    public Resources getResources() {

        // On the first call the framework Resources is wrapped in an HxResources. Later calls
        // rebind the wrapper when the framework returns a different object, for example after a
        // configuration change. A non-HxResources value assigned to mResources elsewhere is
        // returned unchanged.
        Resources res = super.getResources();
        if (mResources == null) {
            mResources = new HxResources(res);
        } else if (mResources instanceof HxResources) {
            // getResources()返回的可能不是同一个对象，先检查对象是否改变
            if (((HxResources) mResources).getRes() != res) {
                ((HxResources) mResources).setRes(res);
            }
        }
        // Attaches on every call, so ResourceManager tracks the wrapper even when it is rebound.
        ResourceManager.INSTANCE.attach(mResources);
        return mResources;
    }

    public Resources getDefaultResource() {
        // Goes through the static instance, so it works only after onCreate has assigned it. It
        // returns the framework object inside the wrapper, or the resources themselves when they
        // are not wrapped.
        Resources resources = getHxApplication().getResources();
        return resources instanceof HxResources ? ((HxResources) resources).getRes() : resources;
    }

    public SASmartViewProviderImpl getSASBinder() {
        return this.mBackendService;
    }

    public void setSASBinder(SASmartViewProviderImpl service) {
        this.mBackendService = service;
    }

    /**
     * Assigned in onCreate before the router is built, and it is the exit handler registered
     * there.
     */
    public HXExitAppHandler mHXExitAppHandler;

    public HXExitAppHandler getHXExitAppHandler() {
        return mHXExitAppHandler;
    }

    public Typeface getSelfFontTypeFace() {
        return selfFontTypeFace;
    }

    public void setSelfFontTypeFace(Typeface selfFontTypeFace) {
        this.selfFontTypeFace = selfFontTypeFace;
    }

    public Typeface getSelfLetterFontTypeFace() {
        return selfLetterFontTypeFace;
    }

    public void setSelfLetterFontTypeFace(Typeface selfLetterFontTypeFace) {
        this.selfLetterFontTypeFace = selfLetterFontTypeFace;
    }

    public IPush.Config config;
    
    public String saftyMsg ="";
    
    public String getSaftyMsg() {
        return saftyMsg;
    }

    public void setSaftyMsg(String saftyMsg) {
        this.saftyMsg = saftyMsg;
    }

    public MarketListState getGuzhiListState() {
        return guzhiListState;
    }

    public void setGuzhiListState(MarketListState guzhiListState) {
		this.guzhiListState = guzhiListState;
	}
    
    public MarketListState getCFGeGuListState() {
        return CFGeGuListState;
    }

    public void setCFGeGuListState(MarketListState m) {
        CFGeGuListState = m;
    }

    public CurrentPageInfo currentPageInfo = null;

    public CurrentPageInfo getCurrentPageInfo() {
        return currentPageInfo;
    }

    public void setCurrentPageInfo(CurrentPageInfo currentPageInfo) {
        this.currentPageInfo = currentPageInfo;
    }

}
