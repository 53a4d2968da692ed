/*
 * Main tabbed activity that hosts the app's page UI, routes incoming intents to pages, and
 * coordinates every dialog the app shows. onCreate prepares the dialog queues, app frame,
 * broadcast receivers and the TabHandler. Once the UI manager service reports its manager through
 * onHXUiManagerCreated, the tab bar is bound and pending intents are processed: push, stock diary,
 * push SDK, auto order and scheme jumps. Most cross-thread and delayed work goes through
 * TabHandler message codes. The bit set mPrivateFlag records setup, exiting, kill-request and
 * killed-restore state across the lifecycle.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.evtanix.android.component.SdkManager;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.WebViewUploadFileCompact;
import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.databinding.DefaultComponent;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.component.notice.ViewMarqueeNotice;
import com.evtanix.android.component.push.PushBadgeHelper;
import com.evtanix.android.component.stockdiary.StockDiaryInfo;
import com.evtanix.android.component.webjs.ScreenShotBackImg;
import com.evtanix.android.framework.provider.ui.IHXUiContainer;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.framework.provider.ui.IHXViewHandler;
import com.evtanix.android.framework.router.handler.HXExitAppHandler;
import com.evtanix.android.framework.ui.HXTitleAndBottomHandler;
import com.evtanix.android.framework.ui.HXViewHandler;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.service.push.PushPostServerCompat;
import com.evtanix.android.service.push.PushReceiveAction;
import com.evtanix.android.service.push.PushSdkFactory;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.service.update.AppUpgradeService;
import com.evtanix.android.service.update.FileRetryConnectionChangeReceiver;
import com.evtanix.android.supprtthirdqs.QsDataInfoManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.BadgeView;
import com.evtanix.android.view.TabWidget;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.apply.mode.ApplyStockInfo;
import com.evtanix.android.weituo.apply.notification.WeituoApplyNotificationAlarmManager;
import com.evtanix.android.weituo.autoOrder.AutoOrderManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.GlobalLifecycleInterceptor;
import com.evtanix.app.QuitWeiTuoReceiver;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.EQActionExecutor;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.component.IComponent;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.hxdialog.base.DismissTag;
import com.evtanix.plat.android.hxdialog.impl.HxBjhgDialog;
import com.evtanix.plat.android.hxdialog.impl.HxPushDialog;
import com.evtanix.plat.android.hxdialog.impl.HxWinningLotTipDialog;
import com.evtanix.plat.android.hxdialog.utils.HangqingDialogHelper;
import com.evtanix.securitylib.HXSecurityManager;
import com.evtanix.service.push.IPush;
import com.evtanix.service.push.entity.PushMessage;
import com.evtanix.service.push.hw.HwMessageAdapter;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.business.CookieUpdateWebView;
import com.huawei.hms.api.HuaweiApiAvailability;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HtmlJumpHandler;
import unnamed.AccountUtil;
import unnamed.BundleUtils;
import unnamed.Logger2;
import unnamed.ApkSignatures;
import com.weldera.util.ITORootUtil;
import unnamed.JumpUriData;
import unnamed.PushMessage2;
import unnamed.ClientMode;
import unnamed.RuntimeDataManager;
import unnamed.PushManager;
import unnamed.TabFrameHelper;
import unnamed.FrameIdProvider;
import unnamed.PushManager2;
import unnamed.QsInfoManager;
import unnamed.HXParam;
import unnamed.MessageDispatcher;
import unnamed.TipDialogFactory;
import unnamed.PushProcessor;
import unnamed.DialogFactory2;
import unnamed.PopupTipFactory;
import unnamed.AppModeChecker;
import unnamed.LaunchFrameChecker;
import unnamed.RuntimeParam;
import unnamed.AppConstants;
import unnamed.HxContainerCallback;
import unnamed.ActionGuard;
import unnamed.ActionStatistics;
import unnamed.GuideConfig;
import unnamed.IHXPageView;
import unnamed.ConsumerCallback;
import unnamed.ApplyNoticeDispatcher;
import unnamed.UiManagerService;
import unnamed.ToastUtil;
import unnamed.LoginStatusNotifier;
import unnamed.TitleBarRegistry;
import unnamed.DimenUtils;
import unnamed.SharedPrefUtils;
import unnamed.NetworkUtils2;
import unnamed.StatisticsUtil;
import unnamed.Schedulers2;
import unnamed.ErrorLogger;
import unnamed.FeedBackCallback;
import unnamed.DialogBuilder;
import unnamed.ViewFactory;
import unnamed.JumpDataMode;
import unnamed.FeedbackDialogHelper;
import unnamed.Toast2;
import unnamed.ScreenChangeInfo;
import unnamed.IntentAppInstallChecker;
import unnamed.ItemInfo;
import unnamed.PageNavigator;
import unnamed.PushMessageInfo;
import unnamed.AppContext;
import unnamed.SdcardUtils;
import unnamed.LoginResultHandler;
import unnamed.UrlCallback;
import unnamed.PushPlatformResult;
import unnamed.AppFrame;
import unnamed.PushStateListener;
import unnamed.ViewPageHost;
import unnamed.DismissListener2;
import unnamed.CbasTracker;
import unnamed.CbasEvent;
import unnamed.ConditionOrderShowModel;
import unnamed.ThreadPoolManager;
import unnamed.LoginInfoManager;
import unnamed.JumpUriParser;
import unnamed.KeyBackHandler;

/**
 * Acts as the container the UI manager service attaches to in initialize, as the push processor
 * registered once the push state reports open, and as the view-page host. Pages are shown inside
 * this activity's drawer content rather than in separate activities.
 */
public class Hexin extends TabActivity implements IHXUiContainer, HxContainerCallback, PushProcessor, ViewPageHost {

    /**
     * Threshold on the stored start count: showFeedBackDialog schedules the feedback dialog once
     * the count reaches 80, and only increments the count while it is below 80.
     */
    public static final int LIMIT_APP_START_COUNT = 80;

    /**
     * DialogEntry
     *
     * @hide description: A type with dialog and messages will be used in a vector
     */
    public class DialogEntry {
        /**
         * Entries are only created by addDialogList, which passes a null dialog, so just message
         * and type are read later, by isContain for duplicates and by showDialog() for replay.
         */
        public Dialog dialog;
        public Message message;
        public int type;

        /**
         * DialogEntry
         *
         * @param aDialog  : Dialog
         * @param aMessage : Message
         */
        public DialogEntry(Dialog aDialog, Message aMessage, int atype) {
            dialog = aDialog;
            message = aMessage;
            type = atype;
            // Copies the type into arg1 so the Message itself carries its dialog type; skipped
            // when there is no message, since nothing could hold it.
            if (aMessage != null) {
                message.arg1 = atype;
            }
        }
    }

    /**
     * Created in onCreate on the main thread, so every case below runs on the UI thread; it is the
     * hub that other code reaches through getHandler and tabHandler, keyed by message.what.
     */
    public class TabHandler extends Handler {
        /**
         * The single progress dialog shared by cases 13, 14 and 15; a new one is only built when
         * this one is absent or hidden.
         */
        public ProgressDialog myDialog = null;

        @Override
        public void handleMessage(final Message message) {
            // Once case 7 has set FLAG_APP_EXITING, every later message is dropped, so delayed
            // work cannot reach an activity that is finishing.
            if (isFlag(FLAG_APP_EXITING)) {
                return;
            }
            int messageWhat = message.what;
            switch (messageWhat) {
                // Exit sequence, sent by handleExitApp and by the signature dialog's dismiss
                // listener. The exiting flag is set before appFrame.onExitApp so any message
                // posted during that call is dropped by the check above; AppContext is cleared
                // before finish.
                case 7:
                    JumpToSupportThirdqsControl.getInstance().releaseQsStateService(HexinApplication.getHxApplication());
                    setFlag(FLAG_APP_EXITING);
                    if (null != appFrame) {
                        appFrame.onExitApp(Hexin.this);
                    }
                    AppContext.clearInstance();
                    finish();
                    break;
                case 11: {
                    // Reads the orientation from the message's data bundle, not from obj, as cases
                    // 12, 13 and 27 also do.
                    int screenOrientation = message.getData().getInt("screenOrientation");
                    setRequestedOrientation(screenOrientation);
                    break;
                }
                case 12: {
                    Bundle data = message.getData();
                    String cookieUrl = data.getString("zixunCookieUrl");
                    // A fresh CookieUpdateWebView per message loads the URL under
                    // "zixunCookieUrl"; nothing keeps a reference to it here.
                    final CookieUpdateWebView cookieweb = new CookieUpdateWebView(Hexin.this);
                    cookieweb.loadCookieUrl(cookieUrl);
                    break;
                }
                case 13: {
                    // The cancel listener is only taken from obj when a new dialog is built; if
                    // one is already showing, the listener stays null and the existing dialog
                    // keeps its old listener.
                    DialogInterface.OnCancelListener dialiogListener = null;
                    if (myDialog == null || !myDialog.isShowing()) {
                        dialiogListener = (DialogInterface.OnCancelListener) message.obj;
                        Bundle data = message.getData();
                        String msg = data.getString("progressDialigBody");
                        String title = data.getString("progressDialigTitle");
                        // Indeterminate and cancelable, with title and body from the data bundle
                        // keys spelled "progressDialig...".
                        myDialog = ProgressDialog.show(Hexin.this, title, msg, true, true);
                    }

                    if (dialiogListener != null) {
                        myDialog.setOnCancelListener(dialiogListener);
                    }
                    break;
                }
                // Case 14 dismisses, which does not fire the OnCancelListener; case 15 cancels,
                // which does fire the listener attached in case 13.
                case 14:
                    if (myDialog != null && myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    break;
                case 15:
                    if (myDialog != null && myDialog.isShowing()) {
                        myDialog.cancel();
                    }
                    break;
                case 2: {
                    // Here obj must be a Bundle (not getData); a null or empty body shows nothing,
                    // and the duration is fixed at 2000 ms.
                    String toastBody = ((Bundle) message.obj).getString("toastBody");
                    if (toastBody != null && !toastBody.equals("")) {
                        ToastUtil.makeText(Hexin.this, toastBody, 2000, Gravity.NO_GRAVITY).show();
                    }
                    break;
                }
                case 9: {
                    Bundle data = (Bundle) message.obj;
                    String toastBody = data.getString("toastBody");
                    if (toastBody != null && !toastBody.equals("")) {
                        boolean inCenter = data.getBoolean("toastInCenter", false);
                        boolean shortShow = data.getBoolean("toastLengthShort", false);
                        // toastLengthShort true gives 2000 ms, otherwise 4000 ms; toastInCenter
                        // true moves the toast to the center.
                        int duration = shortShow ? 2000 : 4000;
                        Toast2 toast = null;
                        try {
                            toast = ToastUtil.makeText(Hexin.this, toastBody, duration, Gravity.NO_GRAVITY);
                            if (inCenter) {
                                toast.setGravity(Gravity.CENTER);
                            }
                            toast.show();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 27: {
                    // Without an SD card the upgrade service is not started at all; the user only
                    // sees the prompt from showNeedSdcardDialog.
                    if (!SdcardUtils.isSdcardAvailable()) {
                        showNeedSdcardDialog();
                        return;
                    }
                    Bundle data = message.getData();
                    Intent upgradeIntent = new Intent(Hexin.this, AppUpgradeService.class);
                    // The whole data bundle is forwarded as service extras, so the sender decides
                    // what AppUpgradeService receives.
                    upgradeIntent.putExtras(data);
                    startService(upgradeIntent);
                    break;
                }
                case 28: {
                    Intent intent = new Intent(Hexin.this, AppUpgradeService.class);
                    // obj must be an Integer; it becomes the "ad_flag" extra, the same extra
                    // getLogoUpgradeServiceStartAction sets to 1.
                    int flag = (Integer) message.obj;
                    intent.putExtra("ad_flag", flag);
                    startService(intent);
                    break;
                }
                // Sent delayed by onUserLeaveHint and removed again in onResume. Setting
                // FLAG_KILL_APP makes onDestroy run recycleOnDestroy even when the communication
                // service is not exiting.
                case 29:
                    setFlag(FLAG_KILL_APP);
                    finish();
                    break;
                case 26: {
                    // obj is the push database id posted by processIntent, processPushSdkIntent,
                    // procesHwPushIntent or onNewIntent, always with SENDMSG_DELAY_TIME delay.
                    int pushID = (Integer) message.obj;
                    PushService.getInstance().doPushMessage(pushID);
                    break;
                }
                // Case 48 is sent once from onCreate; case 49 comes from processIntent for MSGTYPE
                // "XGTS"; case 50 asks the global queue to show its next dialog.
                case 48:
                    loadKaiPingJumpPage();
                    break;
                case 49:
                    ActionGuard.gotoXgsgPage();
                    break;
                case 50:
                    mGlobalDialogQueue.showNextIfIdle();
                    break;
                case 36: {
                    RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
                    // Target page is 3848 by default and 3021 when the function value
                    // "wt_use_xgsg_new" equals 10000.
                    int refreId = MiddlewareProxy.getFunctionManager().getFunctionValue("wt_use_xgsg_new", 0);
                    int pageId = 3848;
                    if (refreId == 10000) {
                        pageId = 3021;
                    }
                    // Logged out, frame 2602 is opened with the target page in its goto param;
                    // logged in, the UI manager navigates straight to the target page.
                    if (!runtimeDataManager.isLoginState()) {
                        EQGotoFrameAction action = new EQGotoFrameAction(1, 2602);
                        EQGotoParam param = new EQGotoParam(5, pageId);
                        action.setParam(param);
                        MiddlewareProxy.executorAction(action);
                    } else {
                        IHXUiManager hxUiManager = MiddlewareProxy.getUiManager();
                        if (hxUiManager != null) {
                            hxUiManager.navigate(new EQGotoFrameAction(0, pageId).buildHXIntent());
                        }
                    }
                    break;
                }
                case 23: {
                    SharedPreferences sharePreferences = getSharedPreferences("electric_setting.dat", 0);
                    if (sharePreferences != null) {
                        // The stored value is on a 0–255 scale and -1 means nothing saved; for
                        // example 128 gives 128 / 255 ≈ 0.502 window brightness. Sent from
                        // onStart.
                        int brightness = sharePreferences.getInt("brighten", -1);
                        if (brightness != -1) {
                            WindowManager.LayoutParams params = Hexin.this
                                    .getWindow().getAttributes();
                            // 根据屏幕恢复用户自定义的亮度
                            params.screenBrightness = brightness / 255.0f;
                            Hexin.this.getWindow().setAttributes(params);
                        }
                    }
                    break;
                }
                case 30: {
                    // Sent by processStockDiaryIntent, which has already checked that the info and
                    // its URL are non-null; opens frame 2804 with the URL as a type-19 param.
                    StockDiaryInfo stockDiaryInfo = (StockDiaryInfo) message.obj;
                    EQAction action = new EQGotoFrameAction(1, 2804);
                    EQGotoParam param = new EQGotoParam(19, stockDiaryInfo.getUrl());
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                }
                break;
                case 41:
                    // The ApplyStockInfo is only checked for null; the dispatched target is the
                    // frame id held by WeituoApplyNotificationAlarmManager.
                    ApplyStockInfo info = (ApplyStockInfo) message.obj;
                    if (info != null) {
                        int targetFrameId = WeituoApplyNotificationAlarmManager.getInstance().getApplyFrameid();
                        ApplyNoticeDispatcher.getInstance().dispatchNotice(targetFrameId);
                    }
                    break;
                case 43: {
                    Bundle paramMap = (Bundle) message.obj;
                    // Resets the given tab's stack to the given page, but only when the tab UI
                    // manager is the one in use.
                    int tabIndex = paramMap.getInt("tabIndex");
                    int insideStackIndex = paramMap.getInt("pageId");
                    if (MiddlewareProxy.isHxTabUiManager()) {
                        MiddlewareProxy.getUiManager().resetStack(tabIndex, insideStackIndex);
                    }
                    break;
                }
                case 44:
                    WeituoNaviStatusControl naviStatusControl = WeituoNaviStatusControl.getInstance();
                    // Refreshes through the listener held on the WeituoNaviStatusControl
                    // singleton, if any is set.
                    if (naviStatusControl.refreshListener != null) {
                        naviStatusControl.refreshListener.onRefresh();
                    }
                    break;
                case 32: {
                    // Hands the handler to LoginInfoManager to notify; onCreate also registers the
                    // same handler there.
                    LoginInfoManager.getInstance().notifyHandler(tabHandler);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Delay before push messages 26 and 49 are handled after an intent has been parsed.
     */
    public static final long SENDMSG_DELAY_TIME = 1000L;
    public static final String TAG = "Hexin";
    public static final int DELAY_DIAPLAY_INIT = 1000;
    // 尝试重连通讯服务的延迟时间
    public static final int DELAY_COMMUNICATIONSTART = 1500;
    // 首页广告进入后台超过该时间后，重新请求广告
    public static final int AD_REQUEST_DELAY_TIME = 10 * 60 * 1000; //10分钟
    /**
     * Bits of mPrivateFlag: UI setup 1, exiting 2, kill request 4, killed-restore 8. Each is a
     * distinct bit, so isFlag can test them independently.
     */
    public static final int FLAG_APP_EXITING = 0x00000002;
    // 进入后台超过该时间后结束应用
    public static final int KILL_APP_DELAY_TIME = 1800000;
    /**
     * Request code handed to resolveError in process(); onActivityResult matches it to log the
     * outcome and restart push.
     */
    public static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    /**
     * Extra holding a raw HMS push message; isShowKaiPing and processPushSdkIntent check it.
     */
    public static final String FROM_HWPUSH_KEY = "hwMsg";
    /**
     * The ACCESS extra names the intent's source: PUSH here, while other handlers look for
     * SCREENSHOT, STOCK_DIARY or APPLY_NOTICE in the same key.
     */
    public static final String FROM_PUSH_KEY = "ACCESS";
    public static final String FROM_PUSH_VALUE = "PUSH";
    /**
     * Set in onHXUiManagerCreated and null before then, which is why every use checks it first.
     */
    public IHXUiManager tabUIManager;
    public static final int FLAG_UI_SETUPDOWN = 0x00000001;
    public static final int FLAG_KILL_APP = 0x00000004; // 其他应用要求kill
    public static final int FLAG_IS_ACTIVITY_KILLED = 0x00000008;
    /**
     * 闹钟时间
     */
    public static final int ALARM_DELAY_TIME = 10000;
    /**
     * Filled from the default display in onCreate; also the source of AppConstants.densityScale
     * and density.
     */
    public DisplayMetrics displayMetrics;
    public ScreenChangeInfo screenChangeInfo;//屏幕改变的一些数据
    /**
     * AppContext instance set in initialize; it stays null when onCreate returns early.
     */
    public AppFrame appFrame;
    /**
     * Created in onCreate after the killed-restore and Qs intent checks, so it is null when either
     * check makes onCreate return early.
     */
    public Handler tabHandler;
    /**
     * 实现了home键的监听
     */
    public HomeKeyEventBroadCastReceive homeKeyEventBroadCastReceive;
    /**
     * The global queue is per-activity from DialogFactory2.getPopupManager and is removed in
     * needRecycleWhenOnDestory; the push and HX queues are plain holders. isCanShowDlg requires
     * all three to be idle and empty.
     */
    public DialogBuilder mGlobalDialogQueue;
    public DialogBuilder mPushDialogQueue;
    public DialogBuilder mHXDialogQueue;
    /**
     * The DialogPlus currently on screen; a non-cancelable one blocks replacement in
     * handleConflictAndShowDialogplus and makes isCanShowhdlgPlus and isCanShowDlg return false.
     */
    public DialogPlus hxDialogPlus;
    /**
     * 底部tab栏
     */
    public TabWidget hxTabAct;
    /**
     * 开屏广告（没有开屏广告时为null）
     */
    public KaipingAd mKaiping;
    /**
     * 是否由Activity统一上报页面统计，为false时由各页面自己上报
     */
    public boolean mUmsActivityStatistic = true;
    /**
     * Field default is 0, but initialize overwrites it from "is_autotest" with default 1;
     * closeApplication only ends the process while this is 0.
     */
    public int is_autotest = 0;
    /**
     * Receivers registered in initialize and unregistered in needRecycleWhenOnDestory when
     * non-null.
     */
    public BetteryLowReceiver autoSavingElectricReceiver;// 电池电量过低时的广播接收者
    public QuitWeiTuoReceiver quitWeiTuoReceiver;//锁屏交易广播接收者
    public JumpFromOtherAppReceiver jumpFromOtherAppReceiver;//其他应用跳转到同花顺
    public FileRetryConnectionChangeReceiver fileRetryConnectionChangeReceiver;// 网络状态变化下载文件广播接收者
    public ConnectionChangeReceiver connectionChangeReceiver;
    /**
     * hasInitFinish treats any set bit as initialized; bits are added by setFlag and FLAG_KILL_APP
     * is cleared in onResume.
     */
    public int mPrivateFlag = 0x00000000;
    /**
     * Set in onPause and reset to 0 in onResume; 0 makes handleAdFromBackground do nothing.
     */
    public long mLastPauseTime = 0L;
    public TranslateAnimation mOutAnimation;
    /**
     * Bound to the first tab's icon; the push listener sets -1 when a push message is pending and
     * 0 otherwise.
     */
    public BadgeView badgeView;
    public ViewMarqueeNotice noticeView;
    /**
     * 跳转类型标志
     */
    public static final int JUMP_BY_STOCKCODE = 1;
    public static final int JUMP_BY_FRAMID = 2;
    /**
     * Written by getJumpParam to tell accessFromOtherAPP whether the found value is a frame id
     * jump or a stock code jump.
     */
    public int jump_by_tag;
    /**
     * Filled by initJumpMap: command substrings map to frame ids, action substrings map to frame
     * ids used with a stock code.
     */
    public Map<String, String> m_jumpcommand_hashMap = new HashMap<String, String>();
    public Map<String, String> m_jumpaction_hashMap = new HashMap<String, String>();
    /**
     * Set in onUserLeaveHint and consumed in onStop, which detaches the root view only after a
     * user-initiated leave.
     */
    public boolean isOnUserLeaveHint = false;
    /**
     * 是否开启本地日志
     */
    public int is_locallog = 0;
    /**
     * The tip dialog currently shown; showTipDialog dismisses it before replacing it, and
     * isCanShowDlg refuses while it is showing.
     */
    public DialogTask mPageTipDialog;

    /**
     * @Description:处理其他应用通过scheme跳转
     */
    private void accessFromOtherAPP() {
        // Handles scheme launches from other apps: only the "amihexin" scheme or JumpUriData's own
        // scheme is accepted, then the scheme-specific part is tried as a run URL, then parsed
        // into a frame or stock-code jump.
        Intent tempIntent = getIntent();
        if (tempIntent == null)
            return;
        try {
            if (tempIntent.getData() == null) {
                return;
            }
            String scheme = tempIntent.getData().getScheme();
            if (!"amihexin".equals(scheme)
                    && !JumpUriData.getScheme(this).equals(scheme)) {
                return;
            }
            String command = tempIntent.getData().getSchemeSpecificPart();
            if (command == null)
                return;
            // 标记为从其他应用跳转而来
            JumpUriData.jumpPending = true;
            if (command.startsWith("//run/")) {
                if (HtmlJumpHandler.jumpByUrl(command.replace("//run/", ""), "", this)) {
                    return;
                }
            }
            final JumpUriData uriDataObj = getUriDataObj(command);
            if (uriDataObj == null) {
                return;
            }
            String jumpParam = getJumpParam(uriDataObj);
            // getJumpParam returns "" when neither map has a key contained in the parsed command
            // or action.
            if ("".equals(jumpParam)) {
                return;
            }
            if (jump_by_tag == JUMP_BY_FRAMID) {
                jumpToFrameById(jumpParam);
            } else if (jump_by_tag == JUMP_BY_STOCKCODE) {
                // A stock-code jump needs a non-empty stock code; frame-id jumps do not.
                if ("".equals(uriDataObj.getStockCode())) {
                    return;
                }
                jumpToFrameByStockCode(jumpParam, uriDataObj.getStockCode());
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param file 设定文件
     * @return void 返回类型
     * @Description:将图片加入系统相册
     */
    private void addImageGallery(File file) {
        // Inserts a MediaStore row pointing at the existing file path with a JPEG MIME type; the
        // file itself is not copied and the returned URI is discarded.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void addNoticeView(final ViewGroup rootView, final int pageId) {
        // Inflated once per activity and reused across pages until destoryNoticeViewWithActLife
        // drops it.
        if (noticeView == null) {
            noticeView = (ViewMarqueeNotice) LayoutInflater.from(Hexin.this)
                    .inflate(R.layout.view_marquee_notice, rootView, false);
        }
        if (noticeView.isNeedAddNotice(pageId)) {
            // A view can have only one parent, so it is detached from the previous page root
            // before being inserted first in the new one; addView would throw otherwise.
            ViewParent parent = noticeView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(noticeView);
            }
            rootView.addView(noticeView, 0);
            noticeView.setPageId(pageId);
        }
    }

    private void changeStatusBarState(Intent srcIntent) {
        // Only the side effect of isShowKaiPing is used here, passing the "ad_name" extra to
        // mKaiping; the returned boolean is ignored.
        isShowKaiPing(srcIntent);
    }

    /**
     * @hide function: 检查是否是ROOT过的机器，如果是，弹出警告对话框
     */
    private void checkRoot() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // Runs only when "is_check_root" equals 10000 (default 0) and the device reports rooted;
        // the warning goes into the global queue at priority 14 and cannot be closed by an outside
        // touch.
        if (functionManager != null
                && functionManager.getFunctionValue("is_check_root", 0) == 10000
                && ITORootUtil.isDeviceRooted()) { //手机被Root过
            final Dialog dialog = DialogFactory.createPromptDialog(this,
                    getResources().getString(R.string.dialog_title_tishi),
                    getResources().getString(R.string.root_disclaimer),
                    getResources().getString(R.string.button_ok));
            dialog.setCanceledOnTouchOutside(false);

            Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            showDialog(new DialogTask(dialog).setTitle("Root警告").setPriority(14));
        }
    }

    private void checkSignature() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // Default is 10000 when the function manager is missing or the key is unset, so unlike the
        // root check this one runs unless configured off.
        int checkSign = functionManager != null
                ? functionManager.getFunctionValue("is_check_signature", 10000) : 10000;
        if (checkSign == 10000 && !ApkSignatures.isSignatureValid(this)) {
            showSignatureErrorDialog();
        }
    }

    /**
     * Clear dialogs and toasts globally.
     */
    private void clearDialogAndToast() {
        // Only toasts are cancelled here; queued dialogs are untouched.
        ToastUtil.cancelAll();
    }

    /**
     * 修改券商切换清除相关用户信息
     */
    private void clearWeituoUserinfoAfterForAddressChange() {
        // The resource flag gates the whole cleanup; when false, the stored address is not updated
        // either.
        boolean clearFlag = getResources().getBoolean(R.bool.is_clear_weituo_info_local_after_for_change);
        if (!clearFlag) {
            return;
        }
        final String KEY_ADDRESS_FOR = "address_for";
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String currentAddress = SharedPrefUtils.getDefaultString(KEY_ADDRESS_FOR, "ADDRESS_FOR_KEY");
                // On a pool thread: if the saved address differs from QsInfoManager's current one,
                // files in the files directory whose names contain either dat name are deleted.
                if (!TextUtils.equals(QsInfoManager.getInstance().addressFor, currentAddress)) {
                    File arrFiles[] = null;
                    arrFiles = HexinApplication.getHxApplication()
                            .getFilesDir().listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return null != name
                                            && (name.contains("weituonew_third.dat") || name.contains("weituonew_third_new.dat"));
                                }
                            });
                    for (int i = 0; i < arrFiles.length; i++) {
                        if (!arrFiles[i].delete()) {
                            Logger2.debug(TAG, "无法删除" + arrFiles[i].getName());
                        }
                    }
                }
                // Saved on every run, so a later launch with the same address skips deletion.
                SharedPrefUtils.saveString(Hexin.this, KEY_ADDRESS_FOR, "ADDRESS_FOR_KEY",
                        QsInfoManager.getInstance().addressFor);
            }
        });

    }

    private void closeApplication() {
        // 关闭通讯service并结束进程
        if (is_autotest == 0 && !isFlag(FLAG_IS_ACTIVITY_KILLED)) {
            stopService(new Intent(this, CommunicationService.class));
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * @param dialogTask 需要加以判断的dialog
     * @param type       弹框类型
     * @return 是否可以暂停当前弹框
     */
    private boolean couldBePaused(@NonNull DialogTask dialogTask, int type) {
        Bundle bundle = dialogTask.getBundle();
        // "can_be_paused" defaults to true when the bundle or key is missing, and type 25 is never
        // pausable. For example type 25 with the flag true gives false, type 10 with no bundle
        // gives true.
        boolean couldBePaused = (bundle != null && bundle.containsKey("can_be_paused")) ?
                bundle.getBoolean("can_be_paused") : true;
        couldBePaused = type != 25 && couldBePaused;
        return couldBePaused;
    }

    private void createAndShowDialogByMessage(final Message message, int type) {
        if (message == null) {
            return;
        }
        DialogTask dialog = null;
        // Cases 10, 29 and 39 show tip dialogs immediately and leave dialog null, case 51 goes to
        // conditionOrderPush, and cases 25, 34, 35 and 38 build a DialogTask routed by
        // showPushDialog. obj must be a Bundle in every case.
        switch (message.what) {
            case 10: {
                // Skipped while finishing; cases 10 and 29 differ only in the factory used,
                // PopupTipFactory versus TipDialogFactory.
                if (!isFinishing()) {
                    // 弹出普通内容提示
                    Bundle bundle = (Bundle) message.obj;
                    String pushDialogTitle = bundle.getString("tipDialogTitle");
                    String pushDialogBody = bundle.getString("tipDialogBody");
                    DialogTask dialogplus = PopupTipFactory.create(Hexin.this, (AndroidAppFrame) appFrame, pushDialogTitle, pushDialogBody, type, bundle);
                    // 弹出普通对话框替换原来的Toast方式
                    showTipDialog(dialogplus, type);
                }
                break;
            }
            case 29: {
                if (!isFinishing()) {
                    // 弹出普通内容提示
                    Bundle bundle = (Bundle) message.obj;
                    String pushDialogTitle = bundle.getString("tipDialogTitle");
                    String pushDialogBody = bundle.getString("tipDialogBody");
                    DialogTask dialogplus = TipDialogFactory.create(Hexin.this, (AndroidAppFrame) appFrame, pushDialogTitle, pushDialogBody, type, bundle);
                    // 弹出普通对话框替换原来的Toast方式
                    showTipDialog(dialogplus, type);
                }
                break;
            }
            case 39: {
                Bundle bundle = (Bundle) message.obj;
                // No finishing check here; the push dialog has no cancel label and uses button_ok
                // as its confirm label.
                showTipDialog(HxPushDialog.createPushDialog(Hexin.this, bundle.getString("tipDialogTitle"),
                        bundle.getString("tipDialogBody"), null, getResources().getString(R.string.button_ok),
                        0, 39, true, bundle), type);
                break;
            }
            case 51: {//弹出确认提示框
                Bundle bundle = (Bundle) message.obj;
                String title = bundle.getString("pushDialogTitle");
                String content = bundle.getString("pushDialogBody");
                int dbId = bundle.getInt("push_db_id");
                String type2 = bundle.getString("pushType");
                String command = bundle.getString("condition＿content");
                // The dialog title is passed first, which conditionOrderPush's parameter named
                // content sets as the title.
                conditionOrderPush(title, content, command, dbId, type2);
                break;
            }
            case 25: {
                if (!isFinishing()) {
                    Bundle bundle = (Bundle) message.obj;
                    String pushDialogBody = bundle.getString("pushDialogBody");
                    String pushDialogTitle = bundle.getString("pushDialogTitle");
                    boolean isReserve = false;
                    // Priority 2, and type is forced to 25 so couldBePaused returns false and the
                    // dialog always goes to the push queue.
                    dialog = HxPushDialog.createPushDialog(Hexin.this, pushDialogTitle,
                            pushDialogBody, getResources().getString(R.string.button_close), getResources().getString(R.string.button_lookover), bundle.getInt("push_db_id"), 25, isReserve, bundle);
                    dialog.setPriority(2);
                    type = 25;
                }
            }
            break;
            case 34: {
                Bundle bundle = (Bundle) message.obj;
                String pushDialogTitle = bundle.getString("pushDialogTitle");
                String pushDialogBody = bundle.getString("pushDialogBody");
                String dbId = bundle.getString("push_db_id");
                String dialogStyle = bundle.getString("pushType");
                //为和互动区消息盒的点击弹框统一效果，使用自定义弹框
                Dialog dlg = PushService.getInstance().showSpecialPushDiaglog(Hexin.this, pushDialogTitle, pushDialogBody, dialogStyle, dbId, false);
                // The type becomes the hash of the body, so couldBePaused and the queue see that
                // hash instead of the incoming type.
                type = createDialogUID(pushDialogBody, type);
                dialog = new DialogTask(dlg).setPriority(10, true);
            }
            break;
            case 35: {
                Bundle bundle = (Bundle) message.obj;
                String pushDialogBody = bundle.getString("pushDialogBody");
                String xgtsBtnName = bundle.getString("xgts_btn_name");
                type = createDialogUID(pushDialogBody, type);
                if (TextUtils.isEmpty(xgtsBtnName)) {
                    // Falls back to "查看" when the bundle has no button name.
                    xgtsBtnName = "查看";
                }
                dialog = HxPushDialog.createPushDialog(Hexin.this, bundle.getString("pushDialogTitle"), pushDialogBody,
                        getResources().getString(R.string.button_close), xgtsBtnName, 0, 35, false, bundle)
                        .setPriority(10, true);
            }
            break;
            case 38: {
                // 新股申购推送
                Bundle bundle = (Bundle) message.obj;
                String pushDialogBody = bundle.getString("pushDialogBody");
                String iftz = bundle.getString("pushType");

                type = createDialogUID(pushDialogBody, type);
                // The pushType value "2" selects the second form of the IPO dialog.
                dialog = HxWinningLotTipDialog.createIpoDialog(Hexin.this, pushDialogBody, "2".equals(iftz))
                        .setPriority(10, true);

            }
            break;
            default:
                break;
        }
        // In auto-test mode nothing is queued, though cases 10, 29 and 39 have already been shown
        // by showTipDialog above.
        if (GuideConfig.isAutoTestOpen()) {
            return;
        }
        showPushDialog(dialog, type);
    }

    /**
     * @param msgInfo  弹框内容
     * @param dialogId 弹框类型
     * @return 弹框内容的哈希值
     * @hide function 创建弹出框的唯一标识
     */
    private int createDialogUID(String msgInfo, int dialogId) {
        // The dialog id is ignored; the result is the String hash of the body, with null treated
        // as "" (hash 0). For example "abc" gives 97·31² + 98·31 + 99 = 96354.
        return (msgInfo == null ? "" : msgInfo).hashCode();
    }

    /**
     * @hide function 销毁页面悬浮提示控件
     */
    private void destoryNoticeViewWithActLife() {
        // Releases the notice view and nulls it so addNoticeView inflates a fresh one if needed.
        if (noticeView != null) {
            noticeView.onDestroyView();
            noticeView = null;
        }
    }

    /**
     * @hide function 处理各种intent消息
     */
    private void doPushBundle() {
        // Each handler consumes the extras it recognizes; the order puts regular push before stock
        // diary, push SDK and auto-order notices.
        Intent tempIntent = getIntent();
        processIntent(tempIntent);
        processStockDiaryIntent(tempIntent);
        processPushSdkIntent(tempIntent);
        processAutoOrderNoticeIntent(tempIntent);
    }

    /**
     * @hide
     * @function: 无缝切换的处理函数
     * @return: boolean
     */
    private boolean doSeamlessSwitch() {
        // One-shot: the static data mode set by JumpFromOtherAppReceiver is cleared before
        // launching, and only when the installed-app check returns 2.
        JumpDataMode jumpFromOtherAppDataMode = JumpFromOtherAppReceiver.jumpFromOtherAppDataMode;
        if (jumpFromOtherAppDataMode != null && jumpFromOtherAppDataMode.isValid()) {
            String packageName = jumpFromOtherAppDataMode.getPackageName();
            String clsName = jumpFromOtherAppDataMode.getClassName();
            if (null != clsName && null != packageName) {
                if (IntentAppInstallChecker.checkState(packageName, clsName) == 2) {
                    JumpFromOtherAppReceiver.jumpFromOtherAppDataMode = null;
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName(packageName, clsName);
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Starts the other app's launcher entry in a new task, so back returns the
                    // user to that app.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取软件启动次数
     */
    private int getAppStartCount() {
        // Defaults to 0 when nothing is stored yet.
        return SharedPrefUtils.getInt(HexinApplication.getHxApplication(), "sp_firstpage", "sp_key_app_start_count", 0);
    }

    public static PendingIntent getCommunicationServiceStartAction(Context aInstance) {
        Intent intent = new Intent(aInstance, CommunicationService.class);
        intent.putExtra("hexin_connect_push_flag_key", "hexin_connect_push_flag");
        intent.putExtra("hexin_exit_intent_startpush_flag_key",
                "hexin_exit_intent_startpush_flag");
        // Request code 0x84 with FLAG_UPDATE_CURRENT, so repeated calls reuse one PendingIntent
        // and refresh its extras; recycleOnDestroy sets the restart alarm with it.
        return PendingIntent.getService(aInstance, 0x84, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Reads the DATA column of the first row; null when the cursor is null or empty, and the
        // cursor is closed in finally even after an early return.
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private ItemInfo getFeedbackStruct() {
        ItemInfo feedBackItem = new ItemInfo();
        // Theme colors and drawable are carried in ItemInfo setters: setStatus holds the text
        // color, setCount the background color, setTypeId the item drawable.
        feedBackItem.setStatus(ThemeManager.getColor(this, R.color.text_dark_color));

        //初始化背景
        feedBackItem.setCount(ThemeManager.getColor(this, R.color.feedback_bg));
        feedBackItem.setTypeId(ThemeManager.getDrawableRes(this,
                R.drawable.feedback_item));

        return feedBackItem;
    }

    private String getJumpParam(JumpUriData jumpUriData) {
        // initJumpMap re-puts the same entries each call, so repeated calls leave the maps
        // unchanged. Commands are checked before actions, by substring; for example a command
        // "xgotoHQy" returns "2203" with JUMP_BY_FRAMID.
        initJumpMap();
        for (String key : m_jumpcommand_hashMap.keySet()) {
            if (jumpUriData.getCommand().contains(key)) {
                String value = m_jumpcommand_hashMap.get(key);
                jump_by_tag = JUMP_BY_FRAMID;
                return value;
            }
        }
        for (String key : m_jumpaction_hashMap.keySet()) {
            if (jumpUriData.getAction().contains(key)) {
                String value = m_jumpaction_hashMap.get(key);
                jump_by_tag = JUMP_BY_STOCKCODE;
                return value;
            }
        }
        return "";
    }

    public static PendingIntent getLogoUpgradeServiceStartAction(Context aInstance) {
        Intent intent = new Intent(aInstance, AppUpgradeService.class);
        intent.putExtra("ad_flag", 1);
        // Request code 0x85 with "ad_flag" 1; onCreate cancels this alarm and recycleOnDestroy
        // sets it again.
        return PendingIntent.getService(aInstance, 0x85, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void getStartCount() {
        int startCount = getAppStartCount();
        // A stored count of 0 or less marks the first start and sends event "400000" before the
        // count is incremented and saved.
        if (startCount <= 0) {
            StatisticsUtil.sendEvent(this, "400000");
        }
        startCount++;
        SharedPrefUtils.saveInt(this, "sp_firstpage", "sp_key_app_start_count", startCount);

    }

    /**
     * @param command
     * @return
     * @Description:获取跳转需要解析的UriData
     */
    private JumpUriData getUriDataObj(String command) {
        return JumpUriParser.parse(command);
    }

    // 获得当前intent上的extra value
    private String getValueFromIntent(String key) {
        // Returns "" when there is no intent or extras, but null when only the key is missing;
        // callers use TextUtils.isEmpty to cover both.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                return extras.getString(key);
            }
        }
        return "";
    }

    // 进入桌面首页
    private void gotoHome() {
        // The whole task goes behind other apps without finishing this activity.
        moveTaskToBack(true);
    }

    /**
     * @return void 返回类型
     * @Description:跳转到启动界面
     */
    private void gotoLogoActivity() {
        // After a killed-restore the app starts over from the logo activity and this instance
        // finishes.
        Intent intent = new Intent(this, AndroidLogoActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoOneKeyLogin() {
        // Launches an activity action with goto param 25 and a null payload.
        EQGotoParam param = new EQGotoParam(25, null);
        EQAction action = new EQGotoActivityAction(1, 4, false);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    private void handleAdFromBackground() {
        // A value of 0 means no pause is recorded; new ads are requested once the gap exceeds 10
        // minutes, for example a resume 11 minutes later gives 660000 > 600000.
        if (mLastPauseTime == 0L) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastPauseTime > AD_REQUEST_DELAY_TIME) {
            HxAdManager.getInstance(getApplicationContext()).reRequestNewAds();
        }
    }

    /**
     * 处理退出消息
     */
    private void handleExitApp() {
        // Exit is routed through TabHandler case 7 instead of finishing here.
        Message message = Message.obtain();
        message.what = 7;
        tabHandler.sendMessage(message);
    }

    private void handleFirstPage() {
        // Navigates to the default tab frame; does nothing before onHXUiManagerCreated has set
        // tabUIManager.
        if (this.tabUIManager != null) {
            final int frameId = TabFrameHelper.getDefaultFrameId();
            tabUIManager.navigate(new EQGotoFrameAction(0, frameId).buildHXIntent());
        }
    }

    /**
     * @hide 一键登陆的处理函数
     */
    private void handleLoginOneKey() {
        // Stops unless the communication service exists and is connected to the server.
        if (CommunicationService.getCommunicationService() != null ? !CommunicationService.getCommunicationService().isConnectToServer() : true) {
            return;
        }
        // A non-temporary user never needs the page, so the shown flag is stored and nothing
        // opens.
        if (!MiddlewareProxy.isUserInfoTemp()) {
            setLoginOneKeyActvityFlagShowed();
            return;
        }

        if (!isShowLoginOneKeyActivitySP()) {
            return;
        }

        //设置UI组件只显示一次
        setLoginOneKeyActvityFlagShowed();

        //网络判断
        handleNetIsGoLoginOneKey();

    }

    /**
     * 网络判断一键登录
     */
    private void handleNetIsGoLoginOneKey() {
        // The switch URL is fetched on a pool thread; a non-zero "isopen" posts the page to the
        // main thread.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String url = getString(R.string.onekey_login_url);
                String OnekeyLoginStr = HexinUtils.requestJsonString(url);
                try {
                    int isOpen = new JSONObject(OnekeyLoginStr).optInt("isopen");
                    if (isOpen != 0 && tabHandler != null) {
                        tabHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                gotoOneKeyLogin();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tabHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoOneKeyLogin();
                        }
                    });
                }
            }
        });

    }

    /**
     * 初始化
     */
    private void initJumpMap() {
        // Fixed command and action keys paired with frame ids; put overwrites, so calling this
        // again adds nothing.
        m_jumpcommand_hashMap.put("gotoHQ", "2203");
        m_jumpcommand_hashMap.put("gotoZX", "2201");

        m_jumpaction_hashMap.put("GGFS", "2205");
        m_jumpaction_hashMap.put("DPFS", "2205");
        m_jumpaction_hashMap.put("GGKX", "2216");
        m_jumpaction_hashMap.put("DPKX", "2216");

    }

    private void initPush() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int showPushReddot = (functionManager != null) ?
                functionManager.getFunctionValue("push_tab_show_reddot", 0) : 0;
        // Badge updates are wired only when push is available and "push_tab_show_reddot" is 0, its
        // default.
        if (PushBadgeHelper.isPushAvailable() && showPushReddot == 0) {
            PushBadgeHelper.getInstance().addListener(new PushBadgeHelper.BadgeUpdateListener() {
                @Override
                public void notifyBadgeUpdate(Boolean hasPushMsg, Object pushMsg) {
                    // The listener can fire before initPushView has created the badge, so it
                    // returns until one exists.
                    if (badgeView == null) {
                        return;
                    }
                    if (hasPushMsg) {
                        badgeView.setBadgeNumber(-1);
                    } else {
                        badgeView.setBadgeNumber(0);
                    }
                }
            });
        }
    }

    private void initPushView(@NonNull TabWidget hxTabAct) {
        int totalCount = hxTabAct.getChildCount();
        // Only index 0 does anything, so this binds a badge to the first tab's icon whenever the
        // tab bar has a child, replacing any earlier badge.
        for (int i = 0; i < totalCount; i++) {
            if (i == 0) {
                View firstTab = hxTabAct.getChildAt(i);
                View icon = firstTab.findViewById(R.id.icon);
                badgeView = new BadgeView(this);
                badgeView.bindTarget(icon);
            }
        }
    }

    private void initUms() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int isUseUmeng = (functionManager != null) ? functionManager.getFunctionValue("is_use_razor", 0) : 0;
        try {
            // "is_use_razor" 0 initializes statistics with false, any other value with true; event
            // "500000" is sent after either.
            if (isUseUmeng == 0) {
                StatisticsUtil.initialize(this, false);
            } else {
                StatisticsUtil.initialize(this, true);
            }
            StatisticsUtil.sendEvent(this, "500000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Turns off activity-level page reporting after statistics start.
        setUmsActivityStatistic(false);
    }

    private void setUmsActivityStatistic(boolean enable) {
        mUmsActivityStatistic = enable;
    }

    /**
     * 底部tab被点击，切换到其他tab时上报点击的tab
     */
    private void onTabClick(int oldIndex, int index) {
        // Only a real tab change is reported, as "tab_" plus the tab id for the new index.
        if (oldIndex != index) {
            CbasTracker.sendClickEvent("tab_" + MiddlewareProxy.getTabIdFromIndex(index), false);
        }
    }

    private void initialize() {
        // Queues are created first because checkRoot, checkSignature and showBjhgDialog in
        // onCreate add to the global queue right after this returns.
        mGlobalDialogQueue = DialogFactory2.getPopupManager(this);
        mPushDialogQueue = DialogFactory2.createPopupHolder();
        mHXDialogQueue = DialogFactory2.createPopupHolder();
        appFrame = AppContext.getInstance();
        ((AndroidAppFrame) appFrame).notifyCurrentActivity(this);
        appFrame.initCommunication(this);
        appFrame.initRes();
        UiManagerService uiManagerService = MiddlewareProxy.getUiManagerService();
        if (null != uiManagerService) {
            // FLAG_UI_SETUPDOWN is only set when the UI manager service exists; onResume checks it
            // before touching runtime flags.
            uiManagerService.attachHXUiContainer(this);
            setFlag(FLAG_UI_SETUPDOWN);
        }
        CurveCtrlNew.getInstance().init();
        if (null != MiddlewareProxy.getFunctionManager()) {
            // Overrides the field default with config values; is_autotest defaults to 1 here.
            is_autotest = MiddlewareProxy.getFunctionManager().getFunctionValue("is_autotest", 1);
            is_locallog = MiddlewareProxy.getFunctionManager().getFunctionValue("is_loglocal", 0);
            Logger2.setLocalLog(is_locallog);
        }
        // @:注册节电广播接受者
        autoSavingElectricReceiver = new BetteryLowReceiver();
        IntentFilter autoSavingElectricIntentFilter =
                new IntentFilter(Intent.ACTION_BATTERY_LOW);
        // Every receiver registered below is unregistered in needRecycleWhenOnDestory; two
        // separate receivers listen to the same connectivity action.
        registerReceiver(autoSavingElectricReceiver, autoSavingElectricIntentFilter);
        //注册锁屏交易的广播接收者
        quitWeiTuoReceiver = new QuitWeiTuoReceiver();
        IntentFilter quitWTIntentFilter = new IntentFilter();
        quitWTIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        quitWTIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(quitWeiTuoReceiver, quitWTIntentFilter);
        jumpFromOtherAppReceiver = new JumpFromOtherAppReceiver();
        IntentFilter jumpFromOtherAppFilter = new IntentFilter();
        jumpFromOtherAppFilter.addAction("com.evtanix.plat.android.uninstallException");
        jumpFromOtherAppFilter.addAction("com.evtanix.plat.android.jumpfromotherapp");
        registerReceiver(jumpFromOtherAppReceiver, jumpFromOtherAppFilter);
        // @:注册文件重试网络监听广播接受者
        fileRetryConnectionChangeReceiver = new FileRetryConnectionChangeReceiver();
        IntentFilter fileRetryConnectionChangeIntentFilter = new IntentFilter();
        fileRetryConnectionChangeIntentFilter
                .addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(fileRetryConnectionChangeReceiver,
                fileRetryConnectionChangeIntentFilter);

        // @:注册网络状态监听广播接受者
        IntentFilter connectionChangeIntentFilter = new IntentFilter();
        connectionChangeIntentFilter
                .addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectionChangeReceiver = new ConnectionChangeReceiver();
        registerReceiver(connectionChangeReceiver,
                connectionChangeIntentFilter);

        if (PushPostServerCompat.getInstance().isSupportTPush()) {
            PushManager.registerConnectChangeReceiver(this);
        }
    }

    private boolean isActivityKilled(Bundle savedInstanceState) {
        // onSaveInstanceState always stores true under this key, so any recreation from saved
        // state is treated as a killed activity.
        return null != savedInstanceState ? savedInstanceState.getBoolean(SavedStateKeys.KILLED_KEY, false) : false;
    }

    private boolean isContain(List<DialogEntry> vector, DialogEntry dialogEntry) {
        for (DialogEntry obj : vector) {
            // Compares the Message by identity plus the type; an equal-looking but separate
            // Message is not a duplicate.
            if (obj.message == dialogEntry.message && obj.type == dialogEntry.type) {
                return true;
            }
        }
        return false;
    }

    private boolean isDownloadsDocument(Uri uri) {
        // Authority checks used by getImagePath to pick how a document URI maps to a file path.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 如果Uri的Authority是Google相册，则返回true
     */
    private boolean isGooglePhotoUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * 是否行情登录
     *
     * @return
     */
    public static boolean isHqLogin() {
        // True only when user info exists, the user is not an MT user, and the user id is
        // non-empty.
        boolean isHqLogin = true;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            if (userInfo.isMtUser()) {
                isHqLogin = false;
            } else if (TextUtils.isEmpty(userInfo.getUserId())) {
                isHqLogin = false;
            }
        } else {
            isHqLogin = false;
        }
        return isHqLogin;
    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @return boolean
     * @hide function 判断是否从开屏或推送跳转而来
     */
    private boolean isShowKaiPing(Intent dstIntent) {
        // Opened from an ad or push when the hwMsg extra is non-empty, "from_kp" is true, or
        // ACCESS equals PUSH. Passing "ad_name" to mKaiping happens for any intent with extras.
        boolean ret = false;
        if (dstIntent != null) {
            Bundle bundle = dstIntent.getExtras();
            if (bundle != null) {
                if (mKaiping != null)
                    mKaiping.setAdName(BundleUtils.getSafeString(bundle, "ad_name"));
                boolean isJumpFromPush = !TextUtils.isEmpty(BundleUtils.getSafeString(bundle, FROM_HWPUSH_KEY));
                if (isJumpFromPush || BundleUtils.getSafeBoolean(bundle, "from_kp") || FROM_PUSH_VALUE.equals(BundleUtils.getSafeString(bundle, FROM_PUSH_KEY))) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 判断是否跳转到第三方sdk
     *
     * @param jumpUrl
     * @return
     */
    private boolean jump2SDK(String jumpUrl) {
        // Only component jump URLs whose web id appears in the resource filter list go to the SDK;
        // any other URL returns false and is opened as a web page by the caller.
        if (HxURLIntent.isComponentJumpAction(jumpUrl)) {
            final String webId = HtmlJumpHandler.findWebId(jumpUrl);
            String[] jump2sdkWebIdArray = getResources().getStringArray(
                    R.array.firstpage_jiugongge_jump_sdk_filters);
            for (String id : jump2sdkWebIdArray) {
                if (id.equals(webId)) {
                    SdkManager.getInstance();
                    ActionStatistics.jumpSdkWithUrl(webId, jumpUrl);
                    return true;
                }
            }
        }
        return false;
    }

    private void jump2feedback(Intent intent) {
        // Loads the shared image, exposes it to the feedback page through ScreenShotBackImg, opens
        // frame 2804 with the feedback URL plus "?isForm=phone", then deletes the image from its
        // provider.
        Uri selectedImage = intent.getData();
        try {
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            ScreenShotBackImg.setScreenShotBackImgInterface(new ScreenShotBackImg.ScreenShotBackImgInterface() {
                @Override
                public Bitmap getScreenShotBackImg() {
                    return bitmap;
                }
            });
            EQAction action = new EQGotoFrameAction(7501, 2804);
            action.setParam(new RuntimeParam(19,
                    getResources().getString(R.string.feedback_page_url) + "?isForm=phone"));
            MiddlewareProxy.executorAction(action);
            getContentResolver().delete(selectedImage, null, null);

        } catch (IOException e1) {
            e1.printStackTrace();

        }

    }

    /**
     * 根据页面id跳转
     *
     * @param frameId
     */
    private void jumpToFrameById(String frameId) {
        // Parsing and executing are both guarded, so a non-numeric id such as "abc" is only
        // logged; "2203" opens frame 2203.
        try {
            EQAction action = new EQGotoFrameAction(1,
                    Integer.parseInt(frameId));
            MiddlewareProxy.executorAction(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到指定股票对应的页面
     *
     * @param frameId
     * @param stockCode
     */
    private void jumpToFrameByStockCode(String frameId, String stockCode) {
        final EQBasicStockInfo info = new EQBasicStockInfo(null, stockCode);
        // The id is trimmed before parsing; a parse failure here propagates to
        // accessFromOtherAPP's catch.
        EQAction action = new EQGotoUnknownFrameAction(1,
                Integer.parseInt(frameId.trim()), (byte) 1, null);
        EQGotoParam param = new EQGotoParam(1, info);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 从手机开屏后跳转
     *
     * @hide
     */
    private void loadKaiPingJumpPage() {
        //跳转到主页面
        handleFirstPage();
        //跳转到url
        String jumpUrl = getValueFromIntent("jumpurl");
        // The default page is opened first, then an optional "jumpurl" extra either goes to an SDK
        // or opens as a web page in frame 2804 with the "title" extra.
        if (!TextUtils.isEmpty(jumpUrl)) {
            if (jump2SDK(jumpUrl)) {
                return;
            }
            HtmlJumpHandler.openWebPage(jumpUrl, getValueFromIntent("title"), 2804);
        }

    }

    /**
     * @hide function 销毁时需要回收的部分
     */
    private void needRecycleWhenOnDestory() {
        // Pending messages and callbacks, including the delayed kill (29) and push (26) messages,
        // are removed before anything else is released.
        if (this.tabHandler != null) {
            this.tabHandler.removeCallbacksAndMessages(null);
        }
        if (autoSavingElectricReceiver != null) {
            unregisterReceiver(autoSavingElectricReceiver);
        }
        if (quitWeiTuoReceiver != null) {
            unregisterReceiver(quitWeiTuoReceiver);
        }
        if (jumpFromOtherAppReceiver != null) {
            unregisterReceiver(jumpFromOtherAppReceiver);
        }
        if (fileRetryConnectionChangeReceiver != null) {
            unregisterReceiver(fileRetryConnectionChangeReceiver);
        }
        if (connectionChangeReceiver != null) {
            // Only this receiver's unregister is guarded against IllegalArgumentException.
            try {
                unregisterReceiver(connectionChangeReceiver);
            } catch (IllegalArgumentException e) {
                Logger2.logException(e);
            }
        }
        if (PushPostServerCompat.getInstance().isSupportTPush()) {
            PushManager.unregisterConnectChangeReceiver(this);
        }
        // Nulling dialogList makes addDialogList start a new vector if called later.
        dialogList = null;
        ((HexinApplication) getApplication()).logoutWT();
        MiddlewareProxy.notifyUserInfoExitApp();
        DialogFactory2.removePopupManager(this);
        MyTechDataManager.getInstance().onDestroy();
    }

    /**
     * 接收到Intent跳转申请后的处理。
     *
     * @param srcIntent
     */
    private void parseIntent(Intent srcIntent) {
        // Tells the ad only when the intent came from the ad or a push.
        if (isShowKaiPing(srcIntent)) {
            if (mKaiping != null)
                mKaiping.onForeground();
        }
    }

    /**
     * @hide function 华为push的处理函数
     */
    private void procesHwPushIntent(Bundle bundle, String hwMsg) {
        // The adapter's result is used as the push id when positive; otherwise the message is
        // saved to the database and the saved id is used.
        bundle.putInt("receiveType", 0);
        PushMessageInfo message = new HwMessageAdapter(bundle, hwMsg);
        int pushId = message.getResult();
        if (pushId <= 0) {
            pushId = PushReceiveAction.getInstance().savePushToDB(message);
        }
        // A negative id abandons the push; 0 from the save continues.
        if (pushId < 0) {
            return;
        }
        if (MiddlewareProxy.getmRuntimeDataManager() == null) {
            return;
        }
        MiddlewareProxy.getmRuntimeDataManager().setFromPush(true);
        // The id is shown through handler case 26 after the standard delay, and the raw message
        // key is removed from the bundle.
        Message msg = tabHandler.obtainMessage();
        msg.obj = pushId;
        msg.what = 26;
        tabHandler.sendMessageDelayed(msg, SENDMSG_DELAY_TIME);
        bundle.remove(FROM_HWPUSH_KEY);
    }

    private void processAutoOrderNoticeIntent(Intent intent) {
        AutoOrderManager.getInstance().processNoticeIntent(intent);
    }

    /**
     * 处理Intent消息
     *
     * @param activityAction
     */
    private void processIntent(Intent activityAction) {
        Bundle bundle = null;
        if (null != activityAction)
            bundle = activityAction.getExtras();
        // Works on a Bundle of extras and also strips consumed keys from the intent, so
        // onNewIntent or a later pass does not show the same push twice.
        if (null != bundle && !bundle.isEmpty()) {
            try {
                String from = bundle.getString(FROM_PUSH_KEY);
                // 如果是截屏发送到反馈
                if ("SCREENSHOT".equals(from)) {
                    // A screenshot share opens feedback and then returns through the non-PUSH
                    // check below.
                    jump2feedback(activityAction);
                }
                if (!FROM_PUSH_VALUE.equals(from)) {
                    return;
                }
                int pushId = bundle.getInt("PUSH_ID", -1);
                // A missing PUSH_ID gives -1 and stops here.
                if (pushId < 0) {
                    return;
                }
                if (MiddlewareProxy.getmRuntimeDataManager() == null) {
                    return;
                }
                MiddlewareProxy.getmRuntimeDataManager().setFromPush(true);
                // 处理后移除消息，以免重复处理
                activityAction.removeExtra(FROM_PUSH_KEY);
                activityAction.removeExtra("PUSH_ID");
                activityAction.removeExtra("MSGTYPE");
                // MSGTYPE is still readable from the bundle, whose keys are only removed in
                // finally.
                String msgType = bundle.getString("MSGTYPE");
                if ("XGTS".equals(msgType)) {
                    Message message = Message.obtain();
                    message.what = 49;
                    tabHandler.sendMessageDelayed(message, SENDMSG_DELAY_TIME);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = pushId;
                    msg.what = 26;
                    tabHandler.sendMessageDelayed(msg, SENDMSG_DELAY_TIME);
                }
            } finally {
                bundle.remove(FROM_PUSH_KEY);
                bundle.remove("PUSH_ID");
                bundle.remove("MSGTYPE");
            }
        }
    }

    /**
     * 所有情况的消息处理入口
     */
    private void processIntentAll() {
        // Called from onHXUiManagerCreated, so these handlers run only after the tab UI exists.
        doPushBundle(); // 常规推送
        // 处理从其他应用申请跳转
        accessFromOtherAPP();
    }

    /**
     * @hide function 处理推送sdk的消息
     */
    private void processPushSdkIntent(Intent intent) {
        Bundle pushBundle = null;
        if (null != intent)
            pushBundle = intent.getExtras();
        if (null != pushBundle && !pushBundle.isEmpty() && null != pushBundle) {
            try {
                String from = pushBundle.getString(FROM_PUSH_KEY);
                // A non-PUSH intent is only handled when it carries an HMS message; after that
                // path the method continues into the SDK checks below.
                if (!FROM_PUSH_VALUE.equals(from)) {
                    String message = BundleUtils.getSafeString(pushBundle, FROM_HWPUSH_KEY);
                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    procesHwPushIntent(pushBundle, message);
                }
                String action = pushBundle.getString("com.evtanix.push.action");
                String msg = pushBundle.getString("com.evtanix.push.msg");
                // SDK pushes must carry both the delivery action and the ok message; anything else
                // is logged and ignored.
                if (!"com.evtanix.action.delivery.extra".equals(action)
                        || !"com.evtanix.push.msg.ok".equals(msg)) {
                    Logger2.verbose(TAG, "Hexin -> processPushSdkIntent, message is error or not from sdk push");
                    return;
                }
                int pushId = -1;
                // The id comes from the message result when positive, otherwise from saving it;
                // the second push type is always saved.
                if (pushBundle.getParcelable("com.evtanix.push.extra.push") instanceof PushMessageInfo) {
                    PushMessageInfo message = (PushMessage) pushBundle.getParcelable("com.evtanix.push.extra.push");
                    if (message != null) {
                        pushId = message.getResult();
                    }
                    if (pushId <= 0) {
                        pushId = PushReceiveAction.getInstance().savePushToDB(message);
                    }
                } else if (pushBundle.getParcelable("com.evtanix.push.extra.push") instanceof PushMessage2) {
                    PushMessage2 message = (PushMessage2) pushBundle.getParcelable("com.evtanix.push.extra.push");
                    pushId = PushReceiveAction.getInstance().savePushToDB(message);
                    Logger2.debug("TPush", message == null ? "empty push " : message.toString());
                }
                // Negative ids stop here; otherwise the push is shown through case 26 after the
                // standard delay.
                if (pushId < 0) {
                    return;
                }
                if (MiddlewareProxy.getmRuntimeDataManager() == null) {
                    return;
                }
                MiddlewareProxy.getmRuntimeDataManager().setFromPush(true);
                Message msg2 = tabHandler.obtainMessage();
                msg2.obj = pushId;
                msg2.what = 26;
                tabHandler.sendMessageDelayed(msg2, SENDMSG_DELAY_TIME);
                intent.removeExtra(FROM_PUSH_KEY);
                intent.removeExtra("com.evtanix.push.extra.push");
            } finally {
                pushBundle.remove(FROM_PUSH_KEY);
                pushBundle.remove("com.evtanix.push.extra.push");
            }
        }
    }

    /**
     * 处理跳转到投资日记界面
     *
     * @param intent
     */
    private void processStockDiaryIntent(Intent intent) {
        Bundle bundle = null;
        if (null != intent)
            bundle = intent.getExtras();
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        StockDiaryInfo stockDiaryInfo = null;
        try {
            String from = bundle.getString(FROM_PUSH_KEY);
            // Only ACCESS "STOCK_DIARY" with a diary that has a URL is handled, sent immediately
            // to case 30.
            if (!"STOCK_DIARY".equals(from)) {
                return;
            }
            stockDiaryInfo = (StockDiaryInfo) bundle
                    .getSerializable("STOCK_DIARY_INFO");
            if (null == stockDiaryInfo || null == stockDiaryInfo.getUrl()) {
                return;
            }
            Message message = Message.obtain();
            message.obj = stockDiaryInfo;
            message.what = 30;
            tabHandler.sendMessage(message);
            intent.removeExtra(FROM_PUSH_KEY);
            intent.removeExtra("STOCK_DIARY_INFO");
        } finally {
            bundle.remove(FROM_PUSH_KEY);
            bundle.remove("STOCK_DIARY_INFO");
        }
    }

    /**
     * @param intent
     * @return void
     * @hide functioin 申购推送处理
     */
    private void processWeituoApplyNoticeIntent(Intent intent) {
        Bundle bundle = null;
        if (intent != null)
            bundle = intent.getExtras();
        if (bundle == null || BundleUtils.isSafeEmpty(bundle)) {
            return;
        }
        String from = BundleUtils.getSafeString(bundle, "ACCESS");
        // Only ACCESS "APPLY_NOTICE" continues; WeituoApplyNotificationAlarmManager fills the
        // Message from the info and type.
        if (!"APPLY_NOTICE".equals(from)) {
            return;
        }
        String type = BundleUtils.getSafeString(bundle, "TYPE");
        ApplyStockInfo info = (ApplyStockInfo) BundleUtils.getSafeObject(bundle, "APPLY_NOTICE_INFO");
        if (info != null) {
            Message message = Message.obtain();
            WeituoApplyNotificationAlarmManager.getInstance().buildMessage(info, message, type);
            tabHandler.sendMessage(message);
        }
        // The three keys are removed whether or not the info was present.
        BundleUtils.removeSafe(bundle, "APPLY_NOTICE_INFO");
        BundleUtils.removeSafe(bundle, "ACCESS");
        BundleUtils.removeSafe(bundle, "TYPE");
    }

    /**
     * @hide function onDestroy时的回收
     */
    private void recycleOnDestroy() {
        try {

            SharedPreferences shared_push_settings = getSharedPreferences(
                    "push_setting.dat", 0);

            boolean mIsNewPush = true;
            if (shared_push_settings != null) {
                // "open_push" defaults to true when unset.
                mIsNewPush = shared_push_settings.getBoolean(("open_push"),
                        mIsNewPush);
            }
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (mIsNewPush) {
                // 尝试重连推送服务
                long tryGoBackTime = SystemClock.elapsedRealtime()
                        + DELAY_COMMUNICATIONSTART;
                // With push open, a wakeup alarm restarts the communication service 1500 ms later;
                // otherwise the push alarm is cancelled.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        tryGoBackTime,
                        getCommunicationServiceStartAction(Hexin.this));
            } else {
                alarmManager.cancel(PushService.getInstance()
                        .getAlarmAction());
            }
            // 定时检查广告
            alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + ALARM_DELAY_TIME,
                    getLogoUpgradeServiceStartAction(Hexin.this));
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Runs in finally so the pool shuts down and closeApplication runs even when alarm
            // setup throws.
            ThreadPoolManager.shutdown();
            if (PushPostServerCompat.getInstance().isSupportTPush()) {
                PushManager.unregisterConnectChangeReceiver(Hexin.this);
            }
            closeApplication();
        }
    }

    private void removeLogoUpgradeServiceStartAlarm(Context aInstance) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // AlarmManager.cancel matches an equal PendingIntent, which this rebuilds with the same
        // request code and intent.
        alarmManager.cancel(getLogoUpgradeServiceStartAction(aInstance));
    }

    private void sendPushDialogCbas(String pageid, int push_db_ind) {
        // Event name is "push_" plus the id, for example id 12 gives "push_12".
        CbasTracker.logPageEventFull(1, pageid, false, null, null, new CbasEvent("", "", String.format("push_%d", push_db_ind)));
    }

    /**
     * @hide
     */
    private void setFlag(int flag) {
        // Only ORs bits in; clearing is done directly on mPrivateFlag, as onResume does for
        // FLAG_KILL_APP.
        mPrivateFlag = flag | mPrivateFlag;
    }

    /**
     * @param flag :boolean
     * @hide function 消息中心开关方法
     */
    private void setMessageCenter(boolean flag) {
        // The key is the user name when user info exists, otherwise "is_new_push"; commit writes
        // synchronously.
        SharedPreferences sp = getSharedPreferences("push_setting.dat", 0);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            UserInfo info = MiddlewareProxy.getUserInfo();
            if (info != null) {
                editor.putBoolean(info.getUserName(), flag);
            } else {
                editor.putBoolean("is_new_push", flag);
            }
            editor.commit();
        }
    }

    private void showBjhgDialog() {
        // The resource flag decides whether this dialog joins the global queue at startup.
        boolean isShowBjHg = getResources().getBoolean(R.bool.show_bjhg_dialog_on_firstpage);
        if (isShowBjHg) {
            mGlobalDialogQueue.addTask(HxBjhgDialog.createDialog(this));
        }

    }

    private void showExitDialog() {
        String okbtnstr = getResources().getString(R.string.button_ok);
        String cancelbtnstr = getResources().getString(R.string.button_cancel);
        // OK sets communication phase status 4, dismisses, then navigates to app exit; cancel only
        // dismisses.
        final HexinDialog exitDialog = DialogFactory.createMessageDialog(
                (Context) this,
                "提示",
                (CharSequence) getResources().getString(R.string.dialog_exit_info),
                cancelbtnstr,
                okbtnstr);
        if (null == exitDialog) {
            return;
        }
        Button btn_ok = (Button) exitDialog.findViewById(R.id.ok_btn);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunicationService communicationService = CommunicationService.getCommunicationService();
                if (communicationService != null) {
                    communicationService.setAppPhaseStatus(4);
                }
                if (null != exitDialog) {
                    exitDialog.dismiss();
                }
                PageNavigator.exitApp(Hexin.this).navigation();
            }
        });
        Button btn_cancle = (Button) exitDialog
                .findViewById(R.id.cancel_btn);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != exitDialog) {
                    exitDialog.dismiss();
                }
            }
        });
        // Not shown once the activity has finished.
        if (!HexinUtils.isHexinActivityFinished()) {
            exitDialog.show();
        }
    }

    private void showFeedBackDialog() {
        // A stored -1 turns the feedback prompt off. For example count 79 is saved as 80, and the
        // next call schedules the dialog.
        int count = getAppStartCount();
        if (count == -1) {
            return;
        }
        if (count >= LIMIT_APP_START_COUNT) {
            if (tabHandler != null) {
                tabHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The shown flag is stored when the delayed task runs, 5 s after the call,
                        // not when scheduled.
                        SharedPrefUtils.saveBoolean(Hexin.this, "sp_firstpage", "sp_key_has_show_feedback", true);
                        FeedbackDialogHelper.show(Hexin.this, R.style.JiaoYiDialog, new FeedBackCallback() {
                            @Override
                            public void onRefuseClick() {
                                //拒绝
                                CbasTracker.logEventIfNotEmpty("feedback.refuse", 1);
                            }

                            @Override
                            public boolean onStampClick() {
                                //点击邮票
                                CbasTracker.logEventIfNotEmpty("feedback.stamp", 1);
                                if (null != MiddlewareProxy.getmRuntimeDataManager()) {
                                    MiddlewareProxy.getmRuntimeDataManager().setFromCommentDialog(true);
                                }
                                // The stamp choice marks the runtime as coming from the comment
                                // dialog before opening frame 1722.
                                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));
                                return true;
                            }

                            @Override
                            public void onSupportClick() {
                                CbasTracker.logEventIfNotEmpty("feedback.support", 1);
                                // Frame 1722 opens only when the installed check for the app's own
                                // package returns false.
                                if (!FeedbackDialogHelper.isAppInstalled(getBaseContext(), getPackageName()))
                                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));
                            }
                        }, getFeedbackStruct());
                    }
                }, 5000);
            }
        } else {
            count++;
            SharedPrefUtils.saveInt(this, "sp_firstpage", "sp_key_app_start_count", count);
        }
    }

    /**
     * @hide：SD卡不可用时，提示对话框
     */
    private void showNeedSdcardDialog() {
        // Shown directly, not through any queue.
        final Dialog dialog = DialogFactory.createPromptDialog(this,
                getResources().getString(R.string.notice),
                getResources().getString(R.string.needSdcard),
                getResources().getString(R.string.label_ok_key));
        if (dialog != null) {
            Button sdcard_ok = (Button) dialog.findViewById(R.id.ok_btn);
            sdcard_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * @param message : DialogTask
     * @return void
     */
    private void showPushDialog(DialogTask message, int type) {
        if (message != null) {
            // Goes to the global queue only when it is busy and the dialog may be paused;
            // otherwise it is marked unqueued and added to the push queue. For example type 25
            // always goes to the push queue.
            if (mGlobalDialogQueue.getCurrentTask() != null && couldBePaused(message, type)) {
                mGlobalDialogQueue.addTask(message);
                mGlobalDialogQueue.showNextIfIdle();
            } else {
                message.setQueued(false);
                mPushDialogQueue.addTask(message);
            }
        }
    }

    /**
     * 签名验证不通过就弹框并退出程序
     */
    private void showSignatureErrorDialog() {
        final Dialog dialog = DialogFactory.createPromptDialog(this,
                getResources().getString(R.string.package_signature_error_title),
                getResources().getString(R.string.package_signature_error),
                getResources().getString(R.string.package_signature_error_button));
        View ok_btn = dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DialogTask dialogTask = new DialogTask(dialog);
        // Sort order 0 and priority 15; dismissing sends exit message 7, so closing the dialog
        // ends the app.
        dialogTask.setSortOrder(0).setTitle("签名异常").setPriority(15).setDismissListener(new DismissListener2() {
            @Override
            public DismissTag onDismiss(DialogTask dialogTask2, Dialog dialog2) {
                Hexin.this.tabHandler.sendEmptyMessage(7);
                return DismissTag.PAUSE;
            }
        });
        showDialog(dialogTask);
    }

    /**
     * Lazily created by addDialogList, replayed one entry at a time by showDialog(), and nulled on
     * destroy.
     */
    public Vector<DialogEntry> dialogList = null;

    public void addDialogList(Message message, int type) {
        DialogEntry dialogEntry = new DialogEntry(null, message, type);
        if (dialogList == null) {
            dialogList = new Vector<Hexin.DialogEntry>();
        }
        // A Message already queued with the same type is not added again.
        if (!isContain(dialogList, dialogEntry)) {
            addDialogObject(dialogEntry, dialogList);
        }
    }

    public void addDialogObject(DialogEntry dialogEntry, Vector<DialogEntry> dialogList) {
        dialogList.add(dialogEntry);
    }

    /**
     * @hide function 根据条件单推送内容弹出提示框
     */
    public void conditionOrderPush(String content, String pushDialogBody, String command, int id, String type) {

        // The model comes from the command; when ConditionOrderShowModel.create returns null,
        // nothing is shown.
        MDataModel mModel = MDataModel.fromData(command, "");
        ConditionOrderShowModel dialog = ConditionOrderShowModel.create(mModel);

        if (dialog != null) {
            dialog.setTitle(content);
            dialog.setContent(pushDialogBody);
            DialogManager.getInstance().showPushDialog(this, dialog, mModel, id);
        }
    }


    public void dismissAllDialog() {
        if (mGlobalDialogQueue != null) {
            // Only the current task of each queue is dismissed; the DialogPlus closes with a delay
            // and the replay list is emptied.
            mGlobalDialogQueue.dismissCurrent();
        }
        if (mPushDialogQueue != null) {
            mPushDialogQueue.dismissCurrent();
        }
        if (mHXDialogQueue != null) {
            mHXDialogQueue.dismissCurrent();
        }
        if (hxDialogPlus != null && hxDialogPlus.isShowing()) {
            hxDialogPlus.dismissDelayed();
        }
        if (dialogList != null) {
            dialogList.removeAllElements();
        }
    }

    public Vector<DialogEntry> getDialogList() {
        return dialogList;
    }

    /**
     * @return
     * @hide 获取屏幕尺寸
     */
    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    @Override
    public HXParam getHXParam() {
        // The starting stack index comes from the default_stack_index resource.
        return new HXParam(getResources().getInteger(R.integer.default_stack_index));
    }

    @Override
    public IHXViewHandler getHXViewHandler() {
        HXTitleAndBottomHandler hxViewHandler = new HXTitleAndBottomHandler(new HXViewHandler()) {
            @Override
            public boolean onBottomBarIndexSelected(int oldIndex, int index) {
                // Every selection is reported; the rest only runs when the tab actually changes.
                Hexin.this.onTabClick(oldIndex, index);
                if (oldIndex != index) {
                    if (getHxUiManager() == null) {
                        return true;
                    }
                    // For the stack holding frame 6809, a logged-in third-party Qs app is opened
                    // instead when that jump succeeds, skipping the default selection.
                    if (index == getHxUiManager().getStackIndexFromId(6809)) {//交易tab
                        JumpToSupportThirdqsControl control = JumpToSupportThirdqsControl.getInstance();
                        if (control != null && control.isQsLoggedIn()) {
                            if (control.jumpToThirdQsApp(Hexin.this, -1, "", "")) {
                                return true;
                            }
                        }
                        if (null != Hexin.this.appFrame) {
                            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                            // The trade stack is reset once when the runtime flag is set, the
                            // current frame is not 2602 and an account exists; the flag is then
                            // cleared.
                            if (runtimeDataManager != null && runtimeDataManager.isResertJiaoYTab()
                                    && FrameIdProvider.getCurrentFrameId() != 2602
                                    && MiddlewareProxy.getCurrentAccount() != null) {
                                Hexin.this.tabUIManager.resetStack(index, FrameIdProvider.getCurrentFrameId());
                                runtimeDataManager.setResertJiaoYTab(false);
                            }
                        }
                    } else if (Hexin.this.getResources().getBoolean(R.bool.tab_click_jump_to_sdk)) {
                        // With the resource flag on, the stack holding frame 6806 opens the SDK
                        // and returns false without calling super.
                        if (index == getHxUiManager().getStackIndexFromId(6806)) {
                            SdkManager.getInstance().jumpSdk("openHCLC", new Bundle());
                            return false;
                        }
                    }
                    CbasTracker.sendEmptyAction();

                    MiddlewareProxy.setSelectTabIndex(index);

                }
                return super.onBottomBarIndexSelected(oldIndex, index);
            }
        };
        // The page view is inflated without a parent; initViewHandler binds it to this container.
        IHXPageView pageView = (IHXPageView) LayoutInflater.from(this).
                inflate(R.layout.view_layout_frame_tab, null);
        hxViewHandler.initViewHandler(pageView, this);
        return hxViewHandler;
    }

    @Override
    public Handler getHandler() {
        return tabHandler;
    }

    public String getImagePath(Context context, Uri uri) {
        // 4.4及以上系统使用这个方法处理图片
        Uri contentUri = null;
        // Document URIs are resolved by provider; for example "primary:DCIM/a.jpg" gives the
        // external storage path plus "/DCIM/a.jpg", while other volumes fall through to null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id 处理
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                try {
                    // A download document id must be numeric; a non-numeric id gives null through
                    // NumberFormatException.
                    return getDataColumn(context,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId)),
                            null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                // 使用':' 分割
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // A media id such as "image:42" queries the image collection for _id 42; video and
                // audio map the same way.
                String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            if (isGooglePhotoUri(uri)) {
                // URIs from the photos provider return the last path segment instead of querying.
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片路径即可
            return uri.getPath();
        }
        return null;
    }

    public void handleConflictAndShowDialogplus(final DialogPlus dialogplus, final long delayTime) {
        // 当前有dialogplus正在显示时，延迟替换
        if ((tabHandler != null && (hxDialogPlus != null && (hxDialogPlus.isShowing() && hxDialogPlus.isCancelable())))) {
            // A cancelable dialog that is showing is replaced after delayTime; the old one is
            // dismissed before the new one shows and becomes current.
            tabHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hxDialogPlus.dismissDelayed();
                    dialogplus.show();
                    hxDialogPlus = dialogplus;
                }
            }, delayTime);
        } else {
            // A non-cancelable current dialog, showing or not, causes the new dialog to be
            // dropped.
            if (hxDialogPlus != null && !hxDialogPlus.isCancelable()) {
                return;
            }
            dialogplus.show();
            hxDialogPlus = dialogplus;
        }
    }

    public boolean hasInitFinish() {
        // Any set bit counts, so a killed-restore alone also reports finished.
        return mPrivateFlag != 0;
    }

    public boolean isCanShowDlg() {
        // True only when all three queues are idle and empty, no page tip is showing, the replay
        // list has entries, any DialogPlus is cancelable, and the activity is not in the
        // background.
        if (isQueueEmpty(mGlobalDialogQueue) && isQueueEmpty(mPushDialogQueue) && isQueueEmpty(mHXDialogQueue)) {
            if (mPageTipDialog != null && mPageTipDialog.getDialog() != null && mPageTipDialog.getDialog().isShowing()) {
                return false;
            }
            if (dialogList != null && dialogList.size() > 0) {
                if (hxDialogPlus != null && !hxDialogPlus.isCancelable()) {
                    return false;
                }
                return !MiddlewareProxy.isActivityOnBackground();
            }
        }
        return false;
    }

    public boolean isCanShowhdlgPlus() {
        if (this.hxDialogPlus != null && !this.hxDialogPlus.isCancelable()) {
            return false;
        }
        return true;
    }

    public boolean isFlag(int flag) {
        // Every bit in the argument must be set; with mPrivateFlag 0b0101, isFlag(4) is true and
        // isFlag(6) is false.
        return (mPrivateFlag & flag) == flag;
    }

    /**
     * 检查hexin是否在后台
     */
    public boolean isHexinPause() {
        return MiddlewareProxy.isActivityOnBackground();
    }

    /**
     * 检查hexin是否在前台
     */
    public boolean isHexinResume() {
        return MiddlewareProxy.isActivityOnForeground();
    }

    public boolean isOnBackground() {
        return MiddlewareProxy.isActivityOnBackground();
    }

    public boolean isShowLoginOneKeyActivitySP() {
        // Defaults to true until setLoginOneKeyActvityFlagShowed stores false.
        return SharedPrefUtils.getDefaultBoolean("sp_status", "login_onekey_show_flag", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check is separate from the request-code chain below, so request code 1000 also
        // reaches the final pay_result branch when data is present.
        if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
            if (resultCode == Activity.RESULT_OK) {
                final int errorCode = data.getIntExtra("intent.extra.RESULT", 0);
                // Result 0 restarts push and binds the user, with "" for a temporary user; 13 and
                // 8 are only logged.
                if (errorCode == 0) {
                    Logger2.info("Hexin", "错误成功解决");
                    PushSdkFactory.dispatchPushState(new PushStateListener() {
                        @Override
                        public void open(boolean isOn) {
                            if (isOn) {
                                HexinUtils.startIPushSafety();
                                IPush.bindUser(MiddlewareProxy.isUserInfoTemp() ? "" : MiddlewareProxy.getUserId());
                            }
                        }
                    });
                } else if (errorCode == 13) {
                    Logger2.info("Hexin", "解决错误过程被用户取消");
                } else if (errorCode == 8) {
                    Logger2.info("Hexin", "发生内部错误，重试可以解决");
                } else {
                    Logger2.info("Hexin", "未知返回码");
                }
            } else {
                Logger2.info("Hexin", "调用解决方案发生错误");
            }
        }
        // Login results go to LoginResultHandler; a cancelled or empty result is reported as
        // failure.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK && data != null) {
                LoginResultHandler.getInstance().handleResult(data, this);
            } else {
                LoginResultHandler.getInstance().notifyFailure();
            }
        } else if ((requestCode == 1002 || requestCode == 1003) && appFrame != null) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                WebViewUploadFileCompact webViewUploadFileCompact = runtimeDataManager.getWebViewUploadFileCompact();
                if (webViewUploadFileCompact != null) {
                    // The pending upload is answered and then cleared, so each picker result is
                    // delivered once.
                    webViewUploadFileCompact.onSelectPictureResult(data, requestCode, this, resultCode);
                }
                runtimeDataManager.setWebViewUploadFileCompact(null);
            }
        } else if (requestCode == 6) {
            // 不做处理
        } else if (requestCode == 7) {
            // When not logged in for quotes, a back action is executed after request 7 returns.
            if (!isHqLogin()) {
                EQAction backAction = new EQBackAction(1);
                MiddlewareProxy.executorAction(backAction);
            }
        } else if (requestCode == 2 && null != data) {
            HXUIController pageUIController = MiddlewareProxy.getCurrentPage();
            String returnUrl = data.getStringExtra("url");
            if (null != pageUIController && !TextUtils.isEmpty(returnUrl)) {
                // The returned URL is passed to every UrlCallback component on the current page.
                for (IComponent component : pageUIController.getComponents()) {
                    if (component instanceof UrlCallback) {
                        ((UrlCallback) component).callBackUrl(returnUrl);
                    }
                }
            }
        } else if (null != data) {
            // Any other request with data is checked for a pay result.
            String payResult = data.getStringExtra("pay_result");
            if (null != payResult) {
                MessageDispatcher.getInstance().handlePayResult(payResult, this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //配置改变时，上报当前页面
        String currentPageId;
        UserBehaviorAnalysis instance = MiddlewareProxy.getUserBehaviorInstance();
        if (null != tabUIManager && null != instance) {
            // The orientation change is recorded against the focused page's cbas id.
            currentPageId = tabUIManager.getCurFocusPage().getNode().getCbasId();
            instance.saveChangeOrientationOperation(currentPageId);
        }
    }

    @Override
    public void onContentViewShowed(ViewGroup rootView, int pageId) {
        // Called when a page's content is shown, so the marquee can follow the visible page.
        addNoticeView(rootView, pageId);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        HXExitAppHandler handler = HexinApplication.getHxApplication().getHXExitAppHandler();
        if (handler != null) {
            handler.setExitApp(this);
        }
        // The window feature must be requested before content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        HangqingDialogHelper.registerLifecycleObserver(this);
        Intent intent = getIntent();
        changeStatusBarState(intent);
        QsDataInfoManager qsManager = QsDataInfoManager.getInstance(this);
        // An intent rejected by the Qs check finishes the activity before any setup.
        if (!qsManager.checkIntent(intent, getRootView())) {
            finish();
            return;
        }
        // A pending ad-check alarm from a previous exit is cancelled.
        removeLogoUpgradeServiceStartAlarm(this);
        WindowManager localWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        this.displayMetrics = new DisplayMetrics();
        localWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // For example 480 dpi gives densityScale 4.8.
        AppConstants.densityScale = (displayMetrics.densityDpi / 100.0f);
        AppConstants.density = displayMetrics.density;
        DataBindingUtil.setDefaultComponent(new DefaultComponent());
        // A killed-restore marks FLAG_IS_ACTIVITY_KILLED, goes to the logo screen and skips the
        // rest of setup.
        if (isActivityKilled(savedInstanceState)) {
            Logger2.debug("AM_LOGIN", "hexinActivity is killed");
            setFlag(FLAG_IS_ACTIVITY_KILLED);
            gotoLogoActivity();
            return;
        }
        tabHandler = new TabHandler();
        clearWeituoUserinfoAfterForAddressChange();
        initialize();
        parseIntent(intent);

        // Posted rather than called, so the default page and jump URL are handled after onCreate
        // returns.
        tabHandler.sendEmptyMessage(48);

        ErrorLogger.init(getApplicationContext());
        LoginInfoManager.getInstance().registerHandler(tabHandler);
        initUms();
        checkRoot();
        checkSignature();
        showBjhgDialog();
        // A non-empty first_show_pageid resource opens that frame at startup.
        if (!TextUtils.isEmpty(getResources().getString(R.string.first_show_pageid))) {
            jumpToFrameById(getResources().getString(R.string.first_show_pageid));
        }
        if (LaunchFrameChecker.hasFrameExtra(intent)) {
            LaunchFrameChecker.consumeFrameExtra(intent);
            Logger2.debug(TAG, "hexin go to frame");
        }
        NetworkUtils2.initNetwork();
        PushSdkFactory.dispatchPushState(new PushStateListener() {
            @Override
            public void open(boolean isOn) {
                if (isOn) {
                    HexinUtils.startIPushSafety();
                    IPush.bindUser(MiddlewareProxy.isUserInfoTemp() ? "" : MiddlewareProxy.getUserId());
                    // Registered only when push is on; onDestroy unregisters under the same
                    // condition.
                    IPush.registerProcessor((PushProcessor) Hexin.this);
                }
            }
        });
        SdkManager.getInstance().setCallbackListener(this);
        // 资讯字号未设置时设为默认值
        if (AppModeChecker.isQs591()) {
            // For Qs591 builds, an unset news font size (-1) is stored as 0.
            int newsFontSize = SharedPrefUtils.getInt(this, "_sp_font_size", "news_font_size", -1);
            if (newsFontSize == -1) {
                SharedPrefUtils.saveInt(this, "_sp_font_size", "news_font_size", 0);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destoryNoticeViewWithActLife();
        needRecycleWhenOnDestory();
        CommunicationService communicationServiceTemp = CommunicationService.getCommunicationService();
        if (null != communicationServiceTemp) {
            // With a communication service, cleanup runs only when the app is exiting or a kill
            // was requested; without one it always runs.
            if (communicationServiceTemp.isAppExit() || isFlag(FLAG_KILL_APP)) {
                communicationServiceTemp.activityStateChangeNotify(true);
                communicationServiceTemp.setAppPhaseStatus(5);
                recycleOnDestroy();
            }
        } else {
            recycleOnDestroy();
        }
        // Comes after recycleOnDestroy, which can end the process via closeApplication.
        PushSdkFactory.dispatchPushState(new PushStateListener() {
            @Override
            public void open(boolean isOn) {
                if (isOn) {
                    IPush.unregisterProcessor((PushProcessor) Hexin.this);
                }
            }
        });
        SdkManager.getInstance().onExit();
    }

    @Override
    public void onExitApp() {
        // UI manager exit requests go through handler case 7.
        handleExitApp();
    }

    @Override
    public Activity getAttachActivity() {
        return this;
    }

    @Override
    public int getHXUiManagerType() {
        return 2;
    }

    @Override
    public void onHXUiManagerClose() {
        if (!HexinUtils.isHexinActivityFinished()) {
            /*显示退出程序时的对话框*/
            showExitDialog();
        }
    }

    @Override
    public void onHXUiManagerCreated(IHXUiManager uiManager) {
        // The UI manager is available from here on; tab binding and intent processing depend on
        // it.
        tabUIManager = uiManager;
        tabUIManager.setLifecycleInterceptor(GlobalLifecycleInterceptor.INSTANCE);
        TabFrameHelper.bindUiManager(this, uiManager);
        //设置titlebar
        try {
            TitleBarRegistry.register(new ViewFactory() {
                @Override
                public View createBrowserLeftView(Context context, View.OnClickListener listener) {
                    return TitleBarViewBuilder.buildBackCloseView(context, listener);
                }

                @Override
                public View createImageView(Context context, int imageId) {
                    return TitleBarViewBuilder.buildImageView(context, imageId);
                }

                @Override
                public View createTextView(Context context, String text) {
                    return TitleBarViewBuilder.buildMiddleTextView(context, text);
                }
            });
            // Sets the title bar height from the titlebar_height dimension; failures here are
            // caught so tab binding still runs.
            View view = uiManager.getHxViewHandler().getHxPageView().getTitleBar().getView();
            if (view != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = DimenUtils.instance.getPixelSize(this, R.dimen.titlebar_height);
                view.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //绑定TabView
        final IHXViewHandler hxViewHandler = uiManager.getHxViewHandler();
        if (hxViewHandler != null) {
            final IHXPageView hxPageView = hxViewHandler.getHxPageView();
            if (hxPageView != null) {
                hxTabAct = hxPageView.getTabWidget();
                hxTabAct.setBackgroundResource(R.drawable.tabbar_bg);
                //显示选中状态
                final int stackIndex = MiddlewareProxy.getTabBarItemIndex(TabFrameHelper.getDefaultFrameId(), -1);
                // A tab index of -1 means the default frame has no tab, so none is focused.
                if (stackIndex != -1) {
                    hxTabAct.requestTabFocus(stackIndex);
                }
            }
        }
        if (PushBadgeHelper.isPushAvailable()) {
            if (hxTabAct != null) {
                initPushView(hxTabAct);
            }
            initPush();
        }
        // Intents are processed last so their navigation has a UI manager to act on.
        processIntentAll();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are left unhandled until user behavior tracking exists.
        if (null == MiddlewareProxy.getUserBehaviorInstance()) {
            return false;
        }
        //SEARCH
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            CbasTracker.logPageFocusEvent(0);
            // The search key opens frame 2299.
            EQActionExecutor.executorAction(new EQGotoFrameAction(1, 2299));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open drawer, then tries app switching, a pending external jump,
            // a registered back listener, the title bar back action when "firstpage_key_back" is
            // set, and finally the tab UI manager.
            if (getDrawerLayout().isDrawerOpen(findViewById(R.id.menu))) {
                getDrawerLayout().closeDrawers();

            } else {
                CbasTracker.logPageFocusEvent(1);
                if (doSeamlessSwitch()) {
                    return true;
                }
                // After an external scheme launch, back sends the task home once and clears the
                // flag.
                if (JumpUriData.jumpPending) {
                    gotoHome();
                    JumpUriData.jumpPending = false;
                    return true;
                }

                KeyBackHandler.OnKeyBackListener onKeyBackListener = KeyBackHandler.getInstance().getKeyListener();
                if (null != onKeyBackListener) {
                    if (onKeyBackListener.onKeyDownBack(keyCode, event)) {
                        return true;
                    }
                }
                if (FunctionManager.getBoolean("common", "firstpage_key_back", false)) {
                    TitleBar titleBar = MiddlewareProxy.getTitleBar();
                    if (null != titleBar) {
                        TitleBar.BackActionListener action = titleBar.getBackListener();
                        if (null != action) {
                            action.onBackAction();
                            return true;
                        }
                    }
                }
                if (null != tabUIManager) {
                    tabUIManager.onKeyDown(keyCode);
                }

            }
            // Back is always consumed, so super never sees it; onBackPressed is empty as well.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            CbasTracker.logPageFocusEvent(2);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QsDataInfoManager qsManager = QsDataInfoManager.getInstance(this);
        // Unlike onCreate, a failed check here does not finish the activity.
        qsManager.checkIntent(intent, getRootView());
        // Replaces the stored intent so accessFromOtherAPP and getValueFromIntent read the new
        // one.
        setIntent(intent);

        if (LaunchFrameChecker.hasFrameExtra(intent)) {
            LaunchFrameChecker.consumeFrameExtra(intent);
            Logger2.debug(TAG, "hexin go to frame");
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int fromLandscapeWidget = intent.getIntExtra("requestCode", 0);
        // Returning from the landscape widget with backType 3 shows the given push; a missing push
        // id reads as 0, which passes the -1 test. This path returns early and skips the handlers
        // below.
        if (fromLandscapeWidget == 1) {
            if (null != appFrame) {
                if (appFrame instanceof AndroidAppFrame) {
                    ((AndroidAppFrame) appFrame).notifyCurrentActivity(this);
                }
                if (intent != null) {
                    Bundle intentBundle = intent.getExtras();
                    if (intentBundle != null) {
                        int backType = intentBundle.getInt("landscapeBackType");
                        int id = intentBundle.getInt("landscapePushdbid");
                        if (backType == 3 && id != -1) {
                            Message message = Message.obtain();
                            message.obj = id;
                            message.what = 26;
                            tabHandler.sendMessageDelayed(message, SENDMSG_DELAY_TIME);
                        }
                    }
                }
                return;
            }
        }
        accessFromOtherAPP(); //第三方跳转同花顺
        processIntent(intent);
        processStockDiaryIntent(intent);
        processPushSdkIntent(intent);
        processAutoOrderNoticeIntent(intent);
        if (LaunchFrameChecker.hasFrameExtra(intent)) {
            LaunchFrameChecker.consumeFrameExtra(intent);
            Logger2.debug(TAG, "hexin go to frame");
        }
        //处理新股通知
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int isopen = functionManager != null ? functionManager.getFunctionValue("special_new_stock_notice_setting", 0) : 0;
        // New-stock refresh only when "special_new_stock_notice_setting" is 10000 and the intent
        // came from a foreground push.
        if (isopen == 10000) {
            boolean isFromPush = intent.getBooleanExtra("PUSH_APPOINT_ONFOREGROUND", false);
            if (isFromPush) {
                PushManager2.getInstance().refreshNewStock(this, false);
            }
        }
        //处理申购通知
        functionManager = MiddlewareProxy.getFunctionManager();
        // Apply notices are handled only when "new_stock_three_notice_open" is 10000.
        isopen = functionManager != null ? functionManager.getFunctionValue("new_stock_three_notice_open", 0) : 0;
        if (isopen == 10000) {
            processWeituoApplyNoticeIntent(intent);
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the dialog window bound in onResume.
        PushService.getInstance().unBindDialogWindow();

        try {
            // Pairs with the registration in onResume.
            unregisterReceiver(homeKeyEventBroadCastReceive);
        } catch (Exception e) {
            //暂停时可能造成未注册即反注册
            e.printStackTrace();
        }
        //请求停止实时数据
        MiddlewareProxy.requestStopRealTimeData();
        // Starts the background timer that handleAdFromBackground compares against.
        mLastPauseTime = System.currentTimeMillis();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (null != AppContext.getInstance()) {
            RuntimeDataManager rt = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (null != rt) {
                rt.isStartLandscapeActivity();
                rt.isStartLoginAndRegisterActivity();
                // Clears the landscape flag in the UI manager config when an app context exists.
                MiddlewareProxy.setUiManagerConfigValue("isStartLandscapeActivity",
                        false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The communication link is rebuilt if its service is gone.
        if (CommunicationService.getCommunicationService() == null) {
            if (null != appFrame) {
                appFrame.initCommunication(this);
            }
        }
        reInitApp();
        QsDataInfoManager qsManager = QsDataInfoManager.getInstance(this);
        qsManager.attachRootView(getRootView());
        // Returning within the kill delay clears the kill request and removes the pending kill
        // message.
        mPrivateFlag &= ~(FLAG_KILL_APP);
        tabHandler.removeMessages(29);
        PushService.getInstance().bindDialogWindow(this);
        // A new receiver is registered on each resume, matching the unregister in onPause.
        homeKeyEventBroadCastReceive = new HomeKeyEventBroadCastReceive();
        registerReceiver(homeKeyEventBroadCastReceive, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (isFlag(FLAG_UI_SETUPDOWN)) {
            RuntimeDataManager rt = MiddlewareProxy
                    .getmRuntimeDataManager();
            if (null != rt) {
                rt.isStartLoginAndRegisterActivity();
                rt.setStartLandscapeActivity(false);
            }
        }
        // Paused and pending dialogs are put back in the global queue before it is asked to show
        // its next one.
        ClientMode.resumeDialogs(this, mGlobalDialogQueue);
        // 处理行情主站链接断开弹框
        HangqingDialogHelper.showPendingDialogs(this, mGlobalDialogQueue);

        // 执行onResume，处理Queue当中的Dialog
        mGlobalDialogQueue.showNextIfIdle();
        mLastPauseTime = 0L;
        LoginStatusNotifier.reportDa(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always stored, so any later restore from this state is treated as killed.
        outState.putBoolean(SavedStateKeys.KILLED_KEY, true);
    }

    @Override
    public void onStart() {
        Logger2.verbose(TAG, "Hexin -> onStart ->  ");
        CommunicationService communicationServiceObj = CommunicationService
                .getCommunicationService();
        if (null != communicationServiceObj) {
            // Tells the communication service the activity is in front before super.onStart runs.
            communicationServiceObj.activityStateChangeNotify(false);
        }
        ((HexinApplication) getApplicationContext()).logoutWT();
        super.onStart();
        if (null != tabHandler) {
            // Restores the user's saved brightness through handler case 23.
            tabHandler.sendEmptyMessage(23);
        }
    }

    @Override
    public void onStop() {
        // The root view is detached only when the user left on purpose.
        if (isOnUserLeaveHint) {
            isOnUserLeaveHint = false;
            QsDataInfoManager qsManager = QsDataInfoManager.getInstance(this);
            qsManager.detachRootView(getRootView());
        }
        clearDialogAndToast();
        RuntimeDataManager rt = MiddlewareProxy.getmRuntimeDataManager();
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (null != communicationService) {
            // Speed recording starts only when no landscape or login activity is starting and
            // "ping_record_available" is non-zero.
            if (null == rt || !rt.isStartLandscapeActivity() && !rt.isStartLoginAndRegisterActivity()) {
                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                if ((functionManager != null ? functionManager.getFunctionValue("ping_record_available", 0) : 0) != 0) {
                    communicationService.startSpeedRecordTask();
                }
            }
        } else {
            Logger2.debug(TAG, "CommunicationService is null ");
        }
        super.onStop();
        // Set after super.onStop so the orientation stays fixed while the activity is hidden.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    public void onUserLeaveHint() {
        isOnUserLeaveHint = true;
        ((HexinApplication) getApplicationContext()).startWTTimer();
        if (null != tabHandler) {
            // Requests a kill after 1,800,000 ms (30 minutes) in the background; onResume cancels
            // it.
            tabHandler.sendEmptyMessageDelayed(
                    29, KILL_APP_DELAY_TIME);
        }
        Logger2.verbose(TAG, "LandscapeActivity -> onUserLeaveHint==================");
        super.onUserLeaveHint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public boolean process(final PushPlatformResult result) {
        // HMS results start error resolution on the main looper with REQUEST_HMS_RESOLVE_ERROR;
        // other platforms are ignored, and the method always returns false.
        if ("hms".equals(result.fromPlatform())) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(
                            Hexin.this, (int) result.getResultCode(), REQUEST_HMS_RESOLVE_ERROR);
                }
            });
        }
        return false;
    }

    /**
     * Empty, so the system back path does nothing; back is handled in onKeyDown.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 一键登录页面显示后，更新数据到SP保存
     */
    public void setLoginOneKeyActvityFlagShowed() {
        // After this, isShowLoginOneKeyActivitySP returns false and one-key login is not offered
        // again.
        SharedPrefUtils.saveDefaultBoolean("sp_status", "login_onekey_show_flag", false);
    }

    /**
     * 推送弹出Dialog是否自动消失
     *
     * @param flag
     */
    public void setPushDialogAutoDismiss(boolean flag) {
        // Changing cancelability also changes whether this dialog blocks others in
        // handleConflictAndShowDialogplus and isCanShowDlg.
        if (null != hxDialogPlus) {
            hxDialogPlus.setCancelable(flag);
        }
    }

    /**
     * 在主线程中弹框
     */
    public void showDialog(final Message message, final int type) {
        // Callers may be on any thread; dialog creation always runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAndShowDialogByMessage(message, type);
            }
        });
    }

    /**
     * 弹出普通内容提示时用此种方法替代原来的Toast方式
     */
    public void showTipDialog(DialogTask dialog, int type) {
        if (null != dialog) {
            // Only one tip dialog is kept; the previous one is dismissed before the new one shows.
            if (mPageTipDialog != null) {
                mPageTipDialog.dismiss();
            }
            mPageTipDialog = dialog;
            mPageTipDialog.show();
        }
    }

    /**
     * 在页面上直接显示viewpage
     */
    @Override
    public void showViewPage(View frameSpinner) {
        if (null != frameSpinner && null != getDrawerChildContent()) {
            // The previous page view in the drawer content is replaced with the given view at full
            // size.
            View oldPage = getDrawerChildContent().findViewById(R.id.hx_page_view);
            if (oldPage != null) {
                getDrawerChildContent().removeView(oldPage);
            }
            getDrawerChildContent().addView(frameSpinner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The skin delegate's references are cleared after the swap.
        if (null != getHXUISkinDelegate()) {
            getHXUISkinDelegate().clearReference();
        }
    }

    public boolean showDialog() {
        // Returns true when a replay task was posted, not when a dialog appears; only entries of
        // type 51 are shown, and others are removed unshown.
        if (isCanShowhdlgPlus()) {
            tabHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialogList != null && dialogList.size() > 0) {
                        DialogEntry dialogEntry = dialogList.get(0);
                        dialogList.remove(0);
                        Message msg = dialogEntry.message;
                        if (msg != null) {
                            int type = dialogEntry.type;
                            if (51 == type) {
                                showDialog(msg, type);
                            }
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * @params dialogTask
     * @hide 加入全局弹框队列
     */
    public void showDialog(DialogTask dialogTask) {
        // Adds to the global queue, which decides when the dialog shows.
        mGlobalDialogQueue.addTask(dialogTask);
    }

    /**
     * 弹框队列没有正在显示和等待显示的弹框
     */
    private boolean isQueueEmpty(DialogBuilder queue) {
        // Idle means no task on screen and nothing pending.
        return queue.getCurrentTask() == null && queue.pendingTasks.isEmpty();
    }

    /**
     * @params DialogTaskObservable
     * @hide 订阅后在主线程弹框
     */
    public void showDialog(io.reactivex.Observable<DialogTask> observable) {
        // Emissions are handled on the main thread; a weak reference keeps the observable from
        // holding the activity, and errors are only logged.
        if (null != observable)
            observable.observeOn(Schedulers2.mainThread()).subscribe(
                    new DialogTaskConsumer(this), new ThrowableLogger()
            );
    }

    private void reInitApp() {
    }

    /**
     * 开屏广告：记录广告名，从开屏进入主界面时通知
     */
    public interface KaipingAd {
        /**
         * Receives the "ad_name" extra from isShowKaiPing.
         */
        void setAdName(String adName);

        /**
         * Called from parseIntent when the activity was opened from the ad or a push.
         */
        void onForeground();
    }

    public static class DialogTaskConsumer implements ConsumerCallback<DialogTask> {
        public WeakReference<Hexin> hexinRef;

        public DialogTaskConsumer(Hexin instance) {
            hexinRef = new WeakReference<Hexin>(instance);
        }

        @Override
        public void accept(DialogTask dialogTask) throws Exception {
            Hexin instance = hexinRef.get();
            // Tasks are dropped once the activity is collected or finishing.
            if (null == instance || instance.isFinishing() || null == dialogTask) {
                return;
            }
            // Global tasks go to the global queue; others are routed by showPushDialog with the
            // task's own type.
            if (dialogTask.isGlobal()) {
                instance.showDialog(dialogTask);
            } else {
                instance.showPushDialog(dialogTask, dialogTask.getType());
            }
        }
    }

    public static class ThrowableLogger implements ConsumerCallback<Throwable> {
        private ThrowableLogger() {
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            // The throwable is wrapped in an Exception before logging.
            Logger2.logException(new Exception(throwable));
        }
    }

    @Deprecated
    public class LegacyState {
        public static final int STATE_0 = 0;
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public static final int STATE_3 = 3;
        public static final int STATE_4 = 4;
        public static final int STATE_5 = 5;
        public static final int STATE_6 = 6;
        public static final int STATE_7 = 7;

        public boolean isDirty = false;
        public int state = STATE_0;

        public boolean isEnded() {
            // States 4, 5 and 7 count as ended; for example state 6 gives false.
            return (state == STATE_4 || state == STATE_5) || state == STATE_7;
        }
    }

    public interface SavedStateKeys {
        /**
         * Written true by onSaveInstanceState and read by isActivityKilled.
         */
        String KILLED_KEY = "killed";
    }


}
