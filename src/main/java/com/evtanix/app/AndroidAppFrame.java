/*
 * Loads the app's shared resources, starts and binds the communication service, and tears all of
 * it down when the app exits. initRes builds the config, id converter, frame table, runtime data
 * and tech managers and hands them to MiddlewareProxy. initCommunication runs initRes first and
 * then starts and binds CommunicationService, whose connection callback wires the service into
 * AMConnectionManager, MiddlewareProxy and AppNetOperationManager. onExitApp undoes this work, and
 * the wxts helpers read and write one preferences file per user name.
 */
package com.evtanix.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.evtanix.android.component.ad.HXLgtAdManager;
import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.component.stockgroup.SelfStockModeChangeImp;
import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.AMConnectionManager;
import com.evtanix.plat.android.AndroidRuntimeDataManager;
import com.evtanix.plat.android.AndroidUpdateAsyncTask;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.business.TradeCaptialManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.DataCipherUtils;
import unnamed.EqidConvertor;
import unnamed.FunctionSwitchManager;
import unnamed.UiManagerService;
import unnamed.AppResourceReleaser;
import unnamed.CurveXmlParser;
import unnamed.PageNavigator;
import unnamed.ContainerComponent;
import unnamed.AppFrame;
import unnamed.HexinPauseListener;
import unnamed.AppDownloadManager;
import unnamed.FrameGroupTable;

/**
 * UI calls such as dialogs, toasts and progress bars pass straight to MiddlewareProxy, so this
 * frame only adds lifecycle, listener and wxts-record logic.
 */
public class AndroidAppFrame extends AppFrame {
    /**
     * Set true by initRes once loading finishes, and never cleared here; onExitApp nulls
     * configManager, so initRes still reloads after an exit.
     */
    public boolean isInitRes;
    /**
     * Bound in initCommunication and unbound in onExitApp, which then sets this field to null.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // A null binder is ignored, so none of the wiring below happens and MiddlewareProxy
            // keeps whatever service it had.
            if (iBinder != null) {
                AndroidAppFrame androidAppFrame = AndroidAppFrame.this;
                // The cast assumes the binder comes from CommunicationService, which is the only
                // service initCommunication binds with this connection.
                androidAppFrame.communicationService = ((CommunicationService.CommunicationServiceBinder) iBinder).getService();
                if (AMConnectionManager.getAMConnectionManager() != null) {
                    AMConnectionManager.getAMConnectionManager().registerCommunicationManagerStatusChangeListener();
                    AMConnectionManager.getAMConnectionManager().registerCommunicationDataSendNotifyListener();
                }
                // The service is published to MiddlewareProxy before the auth listener and
                // user-change registration, so both of those run with the new service in place.
                MiddlewareProxy.setCommunicationService(AndroidAppFrame.this.communicationService);
                AndroidAppFrame.this.communicationService.addAuthProcessListener(AppNetOperationManager.getInstance());
                AppNetOperationManager.getInstance().registerUserchange();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };
    public CommunicationService communicationService = null;
    public List<HexinPauseListener> hexinPauseListenerList = null;
    public List<ContainerComponent> appExitListenerList = null;

    /**
     * Walks from the last index down and removes each listener as it is called, so the list is
     * empty afterwards and every listener gets at most one exit call.
     */
    private void notifyAppExit() {
        if (this.appExitListenerList != null) {
            for (int size = this.appExitListenerList.size() - 1; size >= 0; size--) {
                this.appExitListenerList.remove(size).onAppExit();
            }
        }
    }

    /**
     * Unlike the exit list, pause listeners are called in reverse order but stay registered for
     * later pauses.
     */
    private void notifyHexinPause() {
        if (this.hexinPauseListenerList != null) {
            for (int size = this.hexinPauseListenerList.size() - 1; size >= 0; size--) {
                this.hexinPauseListenerList.get(size).onHexinPause();
            }
        }
    }

    public void addAppExitListener(ContainerComponent containerComponent) {
        if (this.appExitListenerList == null) {
            this.appExitListenerList = new ArrayList();
        }
        // indexOf compares with equals, so an already registered listener is not added twice and
        // is not notified twice.
        if (this.appExitListenerList.indexOf(containerComponent) >= 0) {
            return;
        }
        this.appExitListenerList.add(containerComponent);
    }

    public void addHexinPauseListener(HexinPauseListener pauseListener) {
        if (this.hexinPauseListenerList == null) {
            this.hexinPauseListenerList = new ArrayList();
        }
        if (this.hexinPauseListenerList.indexOf(pauseListener) >= 0) {
            return;
        }
        this.hexinPauseListenerList.add(pauseListener);
    }

    @Override
    public void cancelProgressbar() {
        MiddlewareProxy.cancelProgressbar();
    }

    @Override
    public void dismissProgressbar() {
        MiddlewareProxy.dismissProgressbar();
    }

    @Override
    public void exitApp() {
        PageNavigator.exitApp(HexinApplication.getHxApplication()).navigation();
    }

    /**
     * Returns the four stored values in a fixed order: id, user name, is_read flag, content. Any
     * missing key gives a null entry, and the method returns null when no activity is available.
     */
    public ArrayList<String> getWXTSDetail(String userName) {
        ArrayList<String> arrayList = new ArrayList<>();
        Context activity = MiddlewareProxy.getActivity();
        if (activity != null) {
            // Each user has a separate file, for example user "abc" reads "abc_wxts_text"; mode 0
            // is Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(userName + "_wxts_text", 0);
            arrayList.add(sharedPreferences.getString("wxtsid", null));
            arrayList.add(sharedPreferences.getString("username", null));
            arrayList.add(sharedPreferences.getString("is_read", null));
            arrayList.add(sharedPreferences.getString("wxts_content", null));
            return arrayList;
        }
        return null;
    }

    @Override
    public void initCommunication(Activity activity) {
        // Resources are loaded before the service starts, because the connection callback uses
        // MiddlewareProxy and that proxy is set up by initRes.
        initRes();
        Intent intent = new Intent(activity, CommunicationService.class);
        // FLAG_ACTIVITY_NEW_TASK
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("hexin_connect_hangqing_flag_key", "hexin_connect_hangqing_flag");
        // The service is started only when no instance exists. Binding happens in every case with
        // BIND_AUTO_CREATE, so the service exists once this method returns even if it was already
        // running.
        if (CommunicationService.getCommunicationService() == null) {
            activity.startService(intent);
        }
        activity.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        MiddlewareProxy.startUninstallListenService(activity);
    }

    @Override
    public void initRes() {
        // Reloads when resources were never loaded or when onExitApp has cleared configManager, so
        // a second call in a live session does nothing.
        if (!this.isInitRes || this.configManager == null) {
            this.configManager = new DataCipherUtils(this);
            this.configManager.loadStringAndAppConfig();
            FunctionManager functionManager = new FunctionManager(HexinApplication.getHxApplication());
            functionManager.reload();
            CurveXmlParser.getInstance().loadXml();
            this.idConvertor = new EqidConvertor();
            this.idConvertor.load();
            this.frameSwitchManager = new FrameGroupTable();
            this.runtimeDataManager = new AndroidRuntimeDataManager();
            HXStorageService.init();
            HXStorageService.setSelfStockListener(new SelfStockModeChangeImp());
            this.myTechDataManager = MyTechDataManager.getInstance();
            this.myTechDataManager.initDefaultTech();
            FunctionSwitchManager.getInstance().load();
            // The flag is set before MiddlewareProxy.init, which receives the freshly built
            // managers along with the existing fileListManager.
            this.isInitRes = true;
            MiddlewareProxy.init(this.configManager, this.idConvertor, this.frameSwitchManager, null, this.runtimeDataManager, this.fileListManager, functionManager);
        }
    }

    public boolean isInitRes() {
        return this.isInitRes;
    }

    /**
     * Returns false only when a tip was saved for this same user, its id is not -1 and is at least
     * wxtsId, and is_read is not "false". For example, saved id "5" with is_read "true" returns false
     * for wxtsId "3" but true for wxtsId "6". A non-numeric wxtsId or saved id lands in the catch and also
     * returns false.
     */
    public boolean isNeedShowWxts(String wxtsId, UserInfo userInfo) {
        if (wxtsId == null || "".equals(wxtsId) || userInfo == null) {
            return false;
        }
        try {
            int wxtsIdValue = Integer.parseInt(wxtsId);
            ArrayList<String> wxtsDetail = getWXTSDetail(userInfo.getUserName());
            // When no activity is available the list is null, and the method returns true.
            if (wxtsDetail != null && wxtsDetail.size() >= 4) {
                String savedId = wxtsDetail.get(0);
                // With nothing saved, the empty or null id becomes "-1" so the parse succeeds, and
                // the "-1" check below then keeps the tip visible.
                if (savedId == null || "".equals(savedId)) {
                    savedId = "-1";
                }
                int savedIdValue = Integer.parseInt(savedId);
                String savedUserName = wxtsDetail.get(1);
                String isRead = wxtsDetail.get(2);
                // The stored user name must also match, on top of the per-user file name; for
                // example, with no stored record all four values are null and the result is true.
                if (savedUserName != null && !"-1".equals(savedId) && wxtsIdValue <= savedIdValue && userInfo.getUserName().equals(savedUserName) && !"false".equals(isRead)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing when the service has not been created yet.
     */
    public void notifyCurrentActivity(Activity activity) {
        if (CommunicationService.getCommunicationService() != null) {
            CommunicationService.getCommunicationService().notifyCurrentActivity(activity);
        }
    }

    @Override
    public void onExitApp(Activity activity) {
        Logger2.log("AndroidAppFrame", "onExitApp");
        // The service instance is read before teardown starts, and this same instance gets its
        // auth listeners removed and is disconnected near the end.
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        // Exit listeners run first, while the managers destroyed below still exist.
        notifyAppExit();
        AppResourceReleaser.release();
        AppNetOperationManager.onDestroy();
        AppDownloadManager.destroy();
        AutoUpdateManager.getAutoUpdateManagerInstance().onDestroy();
        AndroidUpdateAsyncTask.onDestroy();
        HXStorageService.clearCaches();
        this.configManager = null;
        this.frameSwitchManager = null;
        this.stockManager = null;
        this.fileListManager = null;
        TradeCaptialManager.getInstance().clearData(true);
        WeituoAccountManager.getInstance().destroyInstance();
        WeituoLoginManager.destroy();
        HXLgtAdManager.destory();
        // This relies on serviceConnection still being set, which is true only on the first exit
        // after initCommunication, because the field is nulled right after.
        activity.unbindService(this.serviceConnection);
        this.serviceConnection = null;
        if (AMConnectionManager.getAMConnectionManager() != null) {
            AMConnectionManager.getAMConnectionManager().unregisterCommunicationManagerStatusChangeListener();
            AMConnectionManager.getAMConnectionManager().unregisterCommunicationDataSendNotifyListener();
        }
        // The service can be null if it was never created, and then removing auth listeners and
        // disconnecting are skipped.
        if (communicationService != null) {
            communicationService.removeAllAuthProcessListener();
            communicationService.disconnectWhenExitApp();
        }
        MiddlewareProxy.destroy();
        UserBehaviorAnalysis userBehaviorInstance = MiddlewareProxy.getUserBehaviorInstance();
        if (userBehaviorInstance != null) {
            // handleSendTask is called with the period set to zero, after MiddlewareProxy.destroy
            // has already run.
            userBehaviorInstance.setPeriod(0);
            userBehaviorInstance.handleSendTask();
        }
        UiManagerService uiManagerService = MiddlewareProxy.getUiManagerService();
        if (uiManagerService != null) {
            uiManagerService.destroy();
        }
    }

    /**
     * Writes the same four keys that getWXTSDetail reads, into the same per-user file. commit
     * writes synchronously, its boolean result is ignored, and with no activity nothing is saved.
     */
    public void saveWXTSID(String wxtsId, String userName, String isRead, String content) {
        Context activity = MiddlewareProxy.getActivity();
        if (activity != null) {
            activity.getSharedPreferences(userName + "_wxts_text", 0).edit().putString("wxtsid", wxtsId).putString("username", userName).putString("is_read", isRead).putString("wxts_content", content).commit();
        }
    }

    @Override
    public void showDialog(String title, String message) {
        MiddlewareProxy.showDialog(title, message);
    }

    @Override
    public void showProgressbar(DialogInterface.OnCancelListener onCancelListener, String title, String message) {
        MiddlewareProxy.showProgressbar(onCancelListener, title, message);
    }

    public void showToast(String message, boolean isLong, boolean isCenter) {
        MiddlewareProxy.showToast(message, isLong, isCenter);
    }
}
