/*
 * Gives the rest of the app one static entry point to the communication service, the UI manager
 * service, the account managers, the storage service and the wearable helpers, so callers do not
 * reach into those directly. Most methods look up their collaborator at call time, for example
 * through CommunicationService.getCommunicationService(), getUiManagerService() or
 * WeituoAccountManager.getInstance(), and do nothing or return null, false, "" or -1 when that
 * lookup gives null. Shared state lives in static fields: init stores the config, runtime-data and
 * function managers, destroy clears some of them, and the wear fields are created by
 * initWearResourceManager and dropped by clearWearResourceIfNeeded. Dialogs, toasts and progress
 * bars are not drawn here; each request is packed into a Message with a numeric what code and
 * posted to the current activity's Handler or passed to Hexin.showDialog. Methods that call
 * getFunctionManager() without a null test expect init to have run first.
 */
package com.evtanix.middleware;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.evtanix.android.component.AnimationLabelNaviBar;
import com.evtanix.android.component.FontSettingLayout;
import com.evtanix.android.component.share.BuildShareHXData;
import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.component.share.SharePopWindow;
import com.evtanix.android.component.share.WeiXinShare;
import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.FileListManager;
import com.evtanix.android.service.UninstallListenService;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.supprtthirdqs.aidl.IQSCommunicationService;
import com.evtanix.android.view.TabWidget;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.weituologin.TokenHardwareConfigManager;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.QsConfigManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.EQActionExecutor;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.lib.uiframework.node.EQMenuNode;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JumpFromOtherAppReceiver;
import com.evtanix.plat.android.LandscapeActivity;
import com.evtanix.plat.android.ParentActivity;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ShowProtocolActivity;
import com.evtanix.util.HexinUtils;
import com.lorberia.WConnectionManager;
import com.lorberia.WearableApiHelp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppCodeProvider;
import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.AuthProcessListener;
import unnamed.StuffBaseStruct;
import unnamed.ClientMode;
import unnamed.CommunicationSession;
import unnamed.CommunicationStatusListener;
import unnamed.ComponentSpeed;
import unnamed.AccountTypeUtils;
import unnamed.DataCipherUtils;
import unnamed.FrameGroupTable;
import unnamed.DeviceUtil2;
import unnamed.EqidConvertor;
import unnamed.EventTracker;
import unnamed.HandlerProvider;
import unnamed.IHXPageView;
import unnamed.IntentAppInstallChecker;
import unnamed.LoginConfig;
import unnamed.MenuFrameConfig;
import unnamed.MobileDataCache;
import unnamed.DataReceiver2;
import unnamed.NetRequestClient;
import unnamed.NetworkUtils3;
import unnamed.QsInfoManager;
import unnamed.RequestCallbackUtils;
import unnamed.RuntimeDataManager;
import unnamed.StockListItem;
import unnamed.SelfStockChangeListener;
import unnamed.SelfStockListener;
import unnamed.ServerInfo;
import unnamed.ServiceLocator;
import unnamed.SharedPrefsHelper;
import unnamed.ShareConstants;
import unnamed.ShareController;
import unnamed.StockAccountEntity;
import unnamed.StockInfo;
import unnamed.MarketTypeUtils;
import unnamed.MarketUtils;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.SubscribeManager;
import unnamed.TableModel2;
import unnamed.ThirdPartyUserInfo;
import unnamed.ThirdLoginManager;
import unnamed.ThreadUtils2;
import unnamed.TitleLabelListStruct;
import unnamed.ToastUtil;
import unnamed.UiManagerHolder;
import unnamed.UiManagerService;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WebUploadFileBean;

/**
 * Every member is static and reached through the class name, so a setter or init call made by one
 * component changes what every later caller sees.
 */
public class MiddlewareProxy {
    /**
     * These string constants are the keys that getAppInfo writes into its JSON object and that
     * getFeedbackInfo and getFeedbackMapInfo write into their query string and parameter map, so
     * changing a value changes what the receiving side has to read.
     */
    public static final String APPNAME = "appname";

    /**
     * 应用版本
     */
    public static final String APP_VERSION = "appver";

    public static final int FLAG_STATUS_TRANSLUCENT = 67108864;
    public static final String FOR = "for";

    /**
     * 设备名字
     */
    public static final String DEVICE = "device";

    /**
     * 设备ID
     */
    public static final String DEVICE_ID = "deviceid";
    public static final String ENCODE_TYPE_GBK = "GBK";
    public static final String INNER_VERSION = "innerver";
    public static final String INTERNALVERSION = "internalVersion";
    public static final String MODEL = "model";
    public static final String NET = "net";
    public static final int NEWS_INVALID = 0;
    public static final int NEWS_READED = 2;
    public static final int NEWS_UNREAD = 1;
    public static final String OSVERSION = "osversion";
    public static final String PLATFORM = "platform";

    /**
     * 扫描ID
     */
    public static final String POSTSCANID = "postscanid";
    /**
     * Both values are among the numeric market ids that isHKMarket accepts, kept here in string
     * form.
     */
    public static final String HK_MARKET_ID_C = "178";
    public static final String HK_MARKET_ID_M = "177";
    /**
     * Display placeholder for an absent value; getDisplayedInvalidData returns it and
     * getMarketNameFromList treats a column holding it as empty.
     */
    public static final String INVALID_DATA = "--";

    /**
     * 服务器地址
     */
    public static final String SERVER_ADDRESS = "serverAddr";
    /**
     * getFeedbackInfo joins its pairs with SIGN_AND and separates each key from its value with
     * SIGN_EQAL.
     */
    public static final String SIGN_AND = "&";
    public static final String SIGN_EQAL = "=";

    /**
     * SDK号
     */
    public static final String SDKN = "sdkn";

    /**
     * SDK数字
     */
    public static final String SDK_NUM = "sdknum";
    public static final String SOURCEID = "sourceid";
    public static final int STANDARD_LENGTH = 32;
    public static final String TAG = "MiddlewareProxy";
    public static final String TYPE = "type";

    /**
     * 用户ID
     */
    public static final String USERID = "userid";

    /**
     * 用户名称
     */
    public static final String USERNAME = "username";
    /**
     * Read only through getPaletteColor, which maps indices 0 to 15 onto these sixteen ints and
     * returns 0 for anything outside that range; getPaletteColor(16) and getPaletteColor(-1) both
     * give 0.
     */
    public static final int[] PALETTE = {-16777216, -16734040, -16711936, -16711681, -11250433, -11206828, -11206657,
            -5767168, -5723992, -3618616, -65536, -43948, -43777, -256, -172, -1};
    /**
     * Filled once in the static initializer and read by getUnitString, so an id that was never
     * put, such as 8, yields null while id 0 yields the empty string.
     */
    public static final HashMap<Integer, String> UNIT_MAP = new HashMap<>();
    /**
     * Prefix table for transformNewstockCode: each key is the first three characters of a
     * six-character code and its value replaces them, with two keys pointing at each of the three
     * replacement prefixes.
     */
    public static final Map<String, String> codeTransMap;
    /**
     * Cache for getHdInfo. Once a non-empty string is stored it is returned as is, so later calls
     * ignore their needOld argument and keep the user id that was current when the string was
     * built.
     */
    public static String hdInfo;
    /**
     * Set by init and cleared by destroy. While it is null, getAppConfig and getProperty answer ""
     * and getStringPropertiesValue answers null; init also builds mMobileDataCache from it.
     */
    public static DataCipherUtils mConfigManager;
    /**
     * Written by setExitHangqing, which clearUserAllMsg calls with true, and read back by
     * exitHangqing.
     */
    public static boolean mExitHangqing;
    /**
     * Set by init and left in place by destroy. Several feature checks call
     * getFunctionManager().getFunctionValue without a null test and need init to have run;
     * isDoubleAuthMode, isHideChargeIndex, isSupportGGTXiadan, isSupportGMTrade and
     * isSupportXSBStaticZhishu test it first and fall back to their defaults.
     */
    public static FunctionManager mFunctionManager;
    /**
     * Created on the first call to getHangqingConfigManager and set back to null by destroy, so
     * the next access after destroy builds a new instance.
     */
    public static AppCodeProvider mHangqingConfigManager;
    public static boolean mIsWeituoLoginParam;
    /**
     * Built by init from the config manager passed in at that time; destroy does not clear it.
     */
    public static MobileDataCache mMobileDataCache;
    public static IQSCommunicationService mQSCommunicationService;
    /**
     * Set by init and cleared by destroy. It carries login state, the session id, the per-tab
     * title label structs and assorted flags; most readers here test it for null first, but
     * getFeedbackMapInfo does not.
     */
    public static RuntimeDataManager mRuntimeDataManager;

    /**
     * WEAR连接管理器
     */
    public static WConnectionManager mWearConnectionManager;
    /**
     * WEAR帮助类
     */
    public static WearableApiHelp mWearableApiHelp;
    /**
     * 文件上传的bean
     */
    public static WebUploadFileBean mWebUploadFielBean;

    static {
        // Keys step by 16 from 0 to 80; key 0 maps to the empty string, so a zero unit id renders
        // as nothing instead of null.
        UNIT_MAP.put(16, "\u4e07\u624b");
        UNIT_MAP.put(32, "%");
        UNIT_MAP.put(48, "\u4ebf");
        UNIT_MAP.put(64, "\u4e07");
        UNIT_MAP.put(80, "\u4e07\u4ebf");
        UNIT_MAP.put(0, "");
        // Its keys are exactly the six alternatives in the transformNewstockCode pattern, so a
        // code that passes that pattern always finds an entry here.
        codeTransMap = new ArrayMap<>();
        codeTransMap.put("730", "600");
        codeTransMap.put("732", "603");
        codeTransMap.put("780", "601");
        codeTransMap.put("741", "600");
        codeTransMap.put("736", "603");
        codeTransMap.put("791", "601");
    }

    /**
     * Picks which RuntimeDataManager title label slot getTitleLabelListStruct and
     * saveTitleLabelListStruct use, and setSelectTabIndex writes it. saveTitleLabelListStruct also
     * accepts 5 and stores into the same slot as 1, while getTitleLabelListStruct returns null for
     * any value other than 0, 1 or 2.
     */
    public static int selectTabIndex = 0;//当前选中的tab,0:dde;1:行情;2:自选

    /**
     * Written only through recordUserSelectedServerType, which connectIndicatedServer calls before
     * it reconnects, and read by getUserSelectedServerType.
     */
    public static int serverType = -1;//用户选择的服务器类型,默认是-1

    /**
     * Calls straight through to the communication service with no null test, so the service must
     * already exist when this runs.
     */
    public static void check() {
        CommunicationService.getCommunicationService().checkCurrentActivity();
    }

    public static void connect(int connectMode) {
    }

    public static void stopConnect(int connectMode) {
    }

    public static void handleIsClickToChanged(boolean isClickToChanged) {
    }

    /**
     * The two ids are tried in order and the first view that is an AnimationLabelNaviBar is
     * returned, so navi_bar wins when both exist; a view found under either id but of another type
     * is passed over rather than returned.
     */
    public static View findFenShiNaviBar(View view) {
        if (view != null) {
            for (int id : new int[]{R.id.navi_bar, R.id.page_queue_nav_bar}) {
                View subView = view.findViewById(id);
                if (subView instanceof AnimationLabelNaviBar) {
                    return subView;
                }
            }
        }
        return null;
    }

    public static Activity getActivity() {
        return getCurrentActivity();
    }

    /**
     * Only an activity that implements HandlerProvider exposes a handler. The toast, progress-bar
     * and notification methods below post through this handler and drop their message when it
     * returns null, for example while some other kind of activity is on top.
     */
    public static Handler getActivityHandler() {
        if (getCurrentActivity() instanceof HandlerProvider) {
            return ((HandlerProvider) getCurrentActivity()).getHandler();
        }
        return null;
    }

    /**
     * Returns "" rather than null when init has not supplied a config manager, so callers can
     * compare the result without a null test.
     */
    public static String getAppConfig(String key) {
        if (mConfigManager != null) {
            if (mConfigManager != null) {
                return mConfigManager.getAppConfig(key);
            }
        }
        return "";
    }

    /**
     * A null context yields an empty JSON object, while a JSONException yields null, so callers
     * see two different empty results. When the communication service or runtime manager is
     * absent, "net" and "appver" are still written, with "unknow" and "", so those keys are
     * present even then.
     */
    public static JSONObject getAppInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        if (context != null) {
            try {
                new AppCodeProvider();

                jsonObject.put(APPNAME, context.getString(R.string.ch_app_name));
                jsonObject.put(OSVERSION, Build.VERSION.RELEASE);
                jsonObject.put(DEVICE, Build.MODEL);

                CommunicationService communicationService = CommunicationService.getCommunicationService();
                if (communicationService != null) {
                    jsonObject.put(NET, communicationService.getNetConnectType());
                } else {
                    jsonObject.put(NET, "unknow");
                }
                if (mRuntimeDataManager != null) {
                    jsonObject.put(APP_VERSION, mRuntimeDataManager.getVersionName());
                } else {
                    jsonObject.put(APP_VERSION, "");
                }
                jsonObject.put(INTERNALVERSION, "G037.08.55");
                jsonObject.put(SOURCEID, QsInfoManager.getQsInfo().sourceId);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return jsonObject;
    }

    /**
     * The package versionName is appended to a fixed prefix after dropping a leading "v" or "V";
     * for example "v1.2" gives "G037.08.55.1.32.1.2". If the package lookup throws, the bare
     * prefix is returned. isManifestVersionNameUpdate and isVersionNameUpdate compare their stored
     * values against this string.
     */
    public static String getAppletVersionWithVersionName() {
        PackageManager mPackageManager = HexinApplication.getHxApplication().getPackageManager();
        try {
            String version = mPackageManager.getPackageInfo(HexinApplication.getHxApplication().getPackageName(), 0).versionName;
            if (version != null && version.length() > 0 && version.substring(0, 1).toLowerCase().equals("v")) {
                version = version.substring(1);
            }
            return "G037.08.55.1.32." + version;
        } catch (Exception e) {
            e.printStackTrace();
            return "G037.08.55.1.32";
        }
    }

    /**
     * Reads the copy that backupTitleLabelListStruct stores and removeBackupTitleLabelListStruct
     * clears; null when the runtime manager is absent.
     */
    public static TitleLabelListStruct getBackupTitleLabelListStruct() {
        if (mRuntimeDataManager != null) {
            return mRuntimeDataManager.getBackupTitileLableListStruct();
        }
        return null;
    }

    public static String getChengbenCache(EQBasicStockInfo stockInfo) {
        return WeiTuoUtil.getLastLoginCostLine(stockInfo);
    }

    /**
     * Both account lookups ask WeituoAccountManager for the last HS login account and differ only
     * in the boolean passed, true here and false in getCommonLoginWeituoAccountWithnotMoni; either
     * returns null when no account comes back.
     */
    public static String getCommonLoginWeiTuoAccount() {
        StockAccountEntity account = WeituoAccountManager.getInstance().getLastLoginHSAccount(true);
        return account != null ? account.getAccount() : null;
    }

    public static String getCommonLoginWeituoAccountWithnotMoni() {
        StockAccountEntity account = WeituoAccountManager.getInstance().getLastLoginHSAccount(false);
        return account != null ? account.getAccount() : null;
    }

    /**
     * Looks up the standard android.R.id.content frame in the current activity's decor view; no
     * activity gives null, and any exception on the way, such as a failed cast, is printed and
     * also gives null.
     */
    public static FrameLayout getContainerAndroidRoot() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return null;
        }
        try {
            return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String getCurrentAccount() {
        StockAccountEntity entity = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (entity != null) {
            return entity.getAccount();
        }
        return null;
    }

    /**
     * The focused UI manager's activity is preferred; when there is no manager or it holds no
     * activity, the top activity tracked by IntentAppInstallChecker is used instead, so the result
     * can be an activity the UI manager does not know about.
     */
    public static Activity getCurrentActivity() {
        Activity activity = null;
        IHXUiManager curUiManager = getUiManager();
        if (curUiManager != null) {
            activity = curUiManager.getActivity();
        }
        return activity == null ? IntentAppInstallChecker.getTopActivity() : activity;
    }

    /**
     * Builds "code1|code2|...,market1|market2|..." from the stock group arrays, where row 0 holds
     * codes and row 1 holds market ids at the same index. With codes {"A","B"} and market ids
     * "m1","m2" that both pass isMarketIdAvailable, the result is "A|B,m1|m2". Null is returned
     * when the table has fewer than two rows.
     */
    public static String getCurrentBanKuaiStockCodeStr(int number, boolean w, String str) {
        String[][] codeArrays = StockGroupManager.getInstance().getStockArrays();
        StringBuffer codesStrBuffer = new StringBuffer();
        StringBuffer mmkvsBuffer = new StringBuffer();
        if (codeArrays == null || codeArrays.length <= 1) {
            return null;
        }
        boolean canJumpStockGroup = true;
        // The market half is built only if row 1 exists, is non-empty and is not made up entirely
        // of invalid values; otherwise the result is just the codes, for example "A|B".
        if (codeArrays[1] == null || codeArrays[1].length <= 0 || HexinUtils.isAllDataInvalidateValue(codeArrays[1])) {
            canJumpStockGroup = false;
        }
        // A number of zero or less, or one larger than the code count, selects every code; with
        // three codes and number 2 only the first two are joined. Row 1 is read at the same
        // positions, so it must be at least as long as the codes used whenever the market half is
        // built.
        if (codeArrays[0].length < number || number <= 0) {
            number = codeArrays[0].length;
        }
        if (number >= 1) {
            codesStrBuffer.append(codeArrays[0][0]);
            if (canJumpStockGroup) {
                if (HexinUtils.isMarketIdAvailable(codeArrays[1][0])) {
                    mmkvsBuffer.append(codeArrays[1][0]);
                } else {
                    // An empty first slot keeps the market list aligned with the code list: if the
                    // first market id fails the check, the output is "A|B,|m2", so position 2
                    // still matches code 2.
                    mmkvsBuffer.append("");
                }
            }
        }
        for (int a = 1; a < number; a++) {
            codesStrBuffer.append("|" + codeArrays[0][a]);
            if (canJumpStockGroup && HexinUtils.isMarketIdAvailable(codeArrays[1][a])) {
                mmkvsBuffer.append("|" + codeArrays[1][a]);
            } else if (canJumpStockGroup) {
                mmkvsBuffer.append("|");
            }
        }
        // When the market half is empty the comma is left out too: a single code "A" whose market
        // id fails the check gives "A", not "A,". An empty code list produces "".
        if (canJumpStockGroup && mmkvsBuffer.length() > 0) {
            codesStrBuffer.append(",");
            codesStrBuffer.append(mmkvsBuffer);
        }
        // With w true the whole string, separators included, is URL-encoded in charset str, so "|"
        // becomes "%7C" and "," becomes "%2C"; an unsupported charset is logged and the plain
        // string is returned instead.
        if (w) {
            try {
                return URLEncoder.encode(codesStrBuffer.toString(), str);
            } catch (UnsupportedEncodingException e) {
                AppLogger.logException(e);
            }
        }
        return codesStrBuffer.toString();
    }

    /**
     * A customer id that is null or empty is reported as null, so callers need only one test.
     */
    public static String getCurrentCustomerId() {
        StockAccountEntity entity = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (entity != null && !TextUtils.isEmpty(entity.getCustomerId())) {
            return entity.getCustomerId();
        }
        return null;
    }

    public static ViewGroup getCurrentDecorView(Activity activity) {
        Window w = getCurrentWindow(activity);
        if (w == null) {
            return null;
        }
        return (ViewGroup) w.getDecorView();
    }

    /**
     * getCurrentPage, getCurrentUiController and getCurrentPageId all read the focused UI manager
     * at call time and report null or -1 when no manager is registered.
     */
    public static HXPage getCurrentPage() {
        IHXUiManager curUiManager = getUiManager();
        if (curUiManager == null) {
            return null;
        }
        return curUiManager.getCurFocusPage();
    }

    /**
     * No page gives -1; getCurrentPage is called twice, so the id comes from the second lookup.
     */
    public static int getCurrentPageId() {
        return getCurrentPage() == null ? -1 : getCurrentPage().getId();
    }

    public static HXUIController getCurrentUiController() {
        IHXUiManager curUiManager = getUiManager();
        if (curUiManager == null) {
            return null;
        }
        return curUiManager.getCurFocusUIController();
    }

    public static Window getCurrentWindow(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getWindow();
    }

    public static boolean getDebugMode() {
        return QsInfoManager.getDebugConfig().debugMode;
    }

    public static void stopConnectAll() {
    }

    /**
     * Produces a "&"-joined string such as
     * "platform&type=<model>&sdkn=<release>&innerver=G037.08.55&appver=<version>&serverAddr=<ip>".
     * The first item is the bare key "platform" with no "=", and the appver and serverAddr pairs
     * are left out when the runtime manager or the communication service is absent.
     */
    public static StringBuffer getFeedbackInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append(PLATFORM).append(SIGN_AND).append("type").append(SIGN_EQAL).append(Build.MODEL);
        sb.append(SIGN_AND).append(SDKN).append(SIGN_EQAL).append(Build.VERSION.RELEASE);
        sb.append(SIGN_AND).append(INNER_VERSION).append(SIGN_EQAL).append("G037.08.55");
        if (mRuntimeDataManager != null) {
            sb.append(SIGN_AND).append(APP_VERSION).append(SIGN_EQAL).append(mRuntimeDataManager.getVersionName());
        }
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null) {
            sb.append(SIGN_AND).append(SERVER_ADDRESS).append(SIGN_EQAL).append(communicationService.getServerIp());
        }
        return sb;
    }

    /**
     * Carries the feedback data as a map with extra keys. mRuntimeDataManager is read without a
     * null test, so init must have run. DEVICE_ID is filled with Build.MODEL, and the user name is
     * URL-decoded as GBK; if that charset is refused, USERNAME is absent while USERID is already
     * in the map.
     */
    public static HashMap<String, String> getFeedbackMapInfo() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(PLATFORM, "gPhone");
        paramMap.put(APP_VERSION, mRuntimeDataManager.getVersionName());
        paramMap.put(INNER_VERSION, "G037.08.55");
        paramMap.put(POSTSCANID, "96");
        paramMap.put(SDK_NUM, Build.VERSION.RELEASE);
        paramMap.put(MODEL, Build.MODEL);
        paramMap.put(FOR, QsInfoManager.getQsInfo().forParam);
        paramMap.put(DEVICE_ID, Build.MODEL);
        if (getUserInfo() != null) {
            try {
                paramMap.put(USERID, getUserInfo().getUserId());
                paramMap.put(USERNAME, URLDecoder.decode(getUserInfo().getUserName(), "GBK"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null) {
            paramMap.put(SERVER_ADDRESS, communicationService.getServerIp());
        }
        return paramMap;
    }

    public static FunctionManager getFunctionManager() {
        return mFunctionManager;
    }

    /**
     * Reads the last page node from the application's global UI controller lifecycle, not from the
     * focused UI manager that getLastPageNode uses.
     */
    public static EQPageNode getGlobalLastPageNode() {
        if (HexinApplication.getHxApplication().getGlobalUiControllerLifecycle() != null) {
            return HexinApplication.getHxApplication().getGlobalUiControllerLifecycle().getLastPageNode();
        }
        return null;
    }

    public static Handler getHandler() {
        return getActivityHandler();
    }

    /**
     * Created on first call and reused until destroy sets the field back to null.
     */
    public static AppCodeProvider getHangqingConfigManager() {
        if (mHangqingConfigManager == null) {
            mHangqingConfigManager = new AppCodeProvider();
        }
        return mHangqingConfigManager;
    }

    public static String getDisplayedInvalidData() {
        return INVALID_DATA;
    }

    public static String getHdInfo() {
        return getHdInfo(true);
    }

    /**
     * The hardware string is built only while a UI manager is registered; before that the current
     * value of hdInfo, possibly null, is returned unchanged and a later call tries again.
     */
    public static String getHdInfo(boolean needOld) {
        if (hdInfo == null || hdInfo.length() == 0) {
            if (getUiManager() != null) {
                String mac = TokenHardwareConfigManager.getInstance().getMacAddress(needOld);
                String imei = TokenHardwareConfigManager.getInstance().getImei(needOld);
                String imsi = TokenHardwareConfigManager.getInstance().getImsi(needOld);
                String iccid = TokenHardwareConfigManager.getInstance().getIccid();
                String localIp = NetworkUtils3.getLocalIpAddress(true);
                String localIp6 = TokenHardwareConfigManager.getInstance().getIpv6Address();
                // Colons in the MAC become dashes before the length check, so "xx:yy" is stored as
                // "xx-yy". Each identifier is cut to at most 32 characters and a null one becomes
                // "", while the two local IP values are inserted as returned.
                if (mac != null) {
                    mac = mac.replaceAll(":", "-");
                    if (mac.length() > 32) {
                        mac = mac.substring(0, 32);
                    }
                } else {
                    mac = "";
                }
                if (imei != null) {
                    if (imei.length() > 32) {
                        imei = imei.substring(0, 32);
                    }
                } else {
                    imei = "";
                }
                if (imsi != null) {
                    if (imsi.length() > 32) {
                        imsi = imsi.substring(0, 32);
                    }
                } else {
                    imsi = "";
                }
                if (iccid != null) {
                    if (iccid.length() > 32) {
                        iccid = iccid.substring(0, 32);
                    }
                } else {
                    iccid = "";
                }
                // After the "HDInfo=" prefix the fields follow in the fixed order MAC, IMSI, IMEI,
                // LIP, LIP6, OSV, ICCID, RMRN, each as NAME:value separated by commas; RMRN
                // carries getUserId(), which is "" when there is no user.
                hdInfo = "HDInfo=MAC:" + mac + ",IMSI:" + imsi + ",IMEI:" + imei + ",LIP:" + localIp + ",LIP6:" + localIp6 + ",OSV:" + (Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE) + ",ICCID:" + iccid + ",RMRN:" + getUserId();
                // The ",ICN:TA" suffix is added only when the function value is exactly 10000;
                // getFunctionManager() is used without a null test here, so init must have run.
                if (getFunctionManager().getFunctionValue("wt_login_client_info_anxin", 0) == 10000) {
                    hdInfo += ",ICN:TA";
                }
            }
        }
        return hdInfo;
    }

    public static String getHkUsLoginWeiTuoAccount() {
        StockAccountEntity account = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        return account != null ? account.getAccount() : null;
    }

    /**
     * Null whenever the current activity is not a Hexin; showDialog, showPushDialog and the other
     * Hexin-based dialog methods return false or do nothing in that case.
     */
    public static Hexin getHexin() {
        Activity activity = getCurrentActivity();
        return !(activity instanceof Hexin) ? null : (Hexin) activity;
    }

    /**
     * The page view's root is cast to ViewGroup without a check.
     */
    public static ViewGroup getHxPageRootView() {
        IHXPageView hxPageView = getHxPageView();
        if (hxPageView == null) {
            return null;
        }
        return (ViewGroup) hxPageView.getRooView();
    }

    /**
     * Null when there is no focused UI manager or it has no view handler; getTabWidget,
     * getTitleBar and getHxPageRootView all build on this.
     */
    public static IHXPageView getHxPageView() {
        IHXUiManager curUiManager = getUiManager();
        if (curUiManager == null || curUiManager.getHxViewHandler() == null) {
            return null;
        }
        return curUiManager.getHxViewHandler().getHxPageView();
    }

    /**
     * Returns "" instead of null when nobody has logged in.
     */
    public static String getLastLoginAccountQsId() {
        StockAccountEntity entity = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (entity != null) {
            return entity.getQsId();
        }
        return "";
    }

    public static EQPageNode getLastPageNode() {
        if (getUiManager() != null) {
            return getUiManager().getLastPageNode();
        }
        return null;
    }

    /**
     * Column 2108 is read first and column 2171 is used when it holds "--" or is empty; a "--"
     * from the fallback is turned into "". For example 2108 = "--" and 2171 = "X" gives "X", and
     * both "--" gives "".
     */
    public static String getMarketNameFromList(TableModel2 model, int id) {
        String name = model.getValueById(id, 2108);
        if (INVALID_DATA.equals(name) || "".equals(name)) {
            name = model.getValueById(id, 2171);
        }
        if (INVALID_DATA.equals(name)) {
            return "";
        }
        return name;
    }

    public static MobileDataCache getMobileDataCache() {
        return mMobileDataCache;
    }

    public static int getNewsState(long newsId, String type) {
        return HXStorageService.getNewsState(newsId, type);
    }

    /**
     * Reads the "weituo_login_index" preferences with default 0; getXYYybIndex and getYybIndex
     * read sibling keys of the same file, and saveYybIndex writes only the key getYybIndex reads.
     */
    public static int getPTYybIndex(Context context) {
        return SharedPrefsHelper.getInt(context, "weituo_login_index", "_key_wt_pt_yyb_index", 0);
    }

    public static int getPaletteColor(int i) {
        return (i < 0 || i >= PALETTE.length) ? 0 : PALETTE[i];
    }

    /**
     * Same lookup as getStringPropertiesValue, but reports "" rather than null while the config
     * manager is absent.
     */
    public static String getProperty(String key) {
        if (mConfigManager != null) {
            return mConfigManager.getString(key);
        }
        return "";
    }

    /**
     * Collects debugging text: the app config with carriage returns removed, version code and
     * name, network info, the app key and channel, and the market config info. Sections are
     * skipped when the communication service or runtime manager is absent, but getAppKeyAndChannel
     * is still called, with a null service in that case, and getHangqingConfigManager creates its
     * manager if needed.
     */
    public static String getQAInfo() {
        StringBuffer buf = new StringBuffer();
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null) {
            buf.append(communicationService.getAppConfig().replaceAll("\r", ""));
        }
        if (mRuntimeDataManager != null) {
            buf.append("versionCode=" + mRuntimeDataManager.getVersionCode());
            buf.append("\nversionName=" + mRuntimeDataManager.getVersionName());
        }
        if (communicationService != null) {
            buf.append(communicationService.getNetworkInfo());
        }
        buf.append("\nappkey=" + HexinUtils.getAppKeyAndChannel(communicationService));
        buf.append("\r\n");
        buf.append(getHangqingConfigManager().getConfigInfo());
        return buf.toString();
    }

    public static String[][] getSelfCodeList() {
        return HXStorageService.getSelfStockTable();
    }

    /**
     * Uses the same algorithm as getCurrentBanKuaiStockCodeStr on the self-stock table from
     * HXStorageService: codes joined by "|", then "," and the aligned market ids when row 1 is
     * usable, optionally URL-encoded in charset str. Here an unsupported charset is printed rather
     * than logged before the plain string is returned.
     */
    public static String getSelfStockCodeStr(int number, boolean w, String str) {
        String[][] codeArrays = HXStorageService.getSelfStockTable();
        StringBuffer codesStrBuffer = new StringBuffer();
        StringBuffer mmkvsBuffer = new StringBuffer();
        if (codeArrays == null || codeArrays.length <= 1) {
            return null;
        }
        boolean canJumpStockGroup = true;
        if (codeArrays[1] == null || codeArrays[1].length <= 0 || HexinUtils.isAllDataInvalidateValue(codeArrays[1])) {
            canJumpStockGroup = false;
        }
        if (codeArrays[0].length < number || number <= 0) {
            number = codeArrays[0].length;
        }
        if (number >= 1) {
            codesStrBuffer.append(codeArrays[0][0]);
            if (canJumpStockGroup) {
                if (HexinUtils.isMarketIdAvailable(codeArrays[1][0])) {
                    mmkvsBuffer.append(codeArrays[1][0]);
                } else {
                    mmkvsBuffer.append("");
                }
            }
        }
        for (int a = 1; a < number; a++) {
            codesStrBuffer.append("|" + codeArrays[0][a]);
            if (canJumpStockGroup && HexinUtils.isMarketIdAvailable(codeArrays[1][a])) {
                mmkvsBuffer.append("|" + codeArrays[1][a]);
            } else if (canJumpStockGroup) {
                mmkvsBuffer.append("|");
            }
        }
        if (canJumpStockGroup && mmkvsBuffer.length() > 0) {
            codesStrBuffer.append(",");
            codesStrBuffer.append(mmkvsBuffer);
        }
        if (w) {
            try {
                return URLEncoder.encode(codesStrBuffer.toString(), str);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return codesStrBuffer.toString();
    }

    public static Vector<StockListItem> getSelfStockInfoList() {
        return HXStorageService.getSelfStockList();
    }

    /**
     * Builds one line for each of sessions 0, 2 and 3 that exists, in that order, each with its
     * own label; later lines start with "\n", so if session 0 is absent the text begins with a
     * newline. "" is returned when the service or its manager is absent.
     */
    public static String getSessionHandleInfo() {
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null) {
            CommunicationManager communicationManager = communicationService.getCommunicationManager();
            if (communicationManager != null) {
                StringBuffer info = new StringBuffer();
                CommunicationSession sessionL1 = communicationManager.getSession(0);
                if (sessionL1 != null) {
                    info.append("L1: ").append(sessionL1.getHandleShakeInfo());
                }
                CommunicationSession sessionByMarket = communicationManager.getSession(2);
                if (sessionByMarket != null) {
                    info.append("\nL2\u6caa: ").append(sessionByMarket.getHandleShakeInfo());
                }
                CommunicationSession sessionByShen = communicationManager.getSession(3);
                if (sessionByShen != null) {
                    info.append("\nL2\u6df1: ").append(sessionByShen.getHandleShakeInfo());
                }
                return info.toString();
            }
        }
        return "";
    }

    /**
     * The in-memory sid wins; otherwise it is read from the "sp_user_sid" preferences, with the
     * communication service as context, and copied back into the runtime manager so the next call
     * is served from memory. Null results when neither source has one. saveUserSidToLocal writes
     * both places.
     */
    public static String getSidFromLocal() {
        String userSid = null;
        if (mRuntimeDataManager != null) {
            userSid = mRuntimeDataManager.getCurrentSid();
        }
        if (userSid != null) {
            return userSid;
        }
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null) {
            userSid = SharedPrefsHelper.getString(communicationService, "sp_user_sid", "sp_key_user_sid");
            if (!(userSid == null || mRuntimeDataManager == null)) {
                mRuntimeDataManager.setCurrentSid(userSid);
            }
        }
        return userSid;
    }

    @Deprecated
    public static EQBasicStockInfo getStockInfoFromDB(EQBasicStockInfo stockInfo) {
        return HXStorageService.getCachedStockInfo(stockInfo);
    }

    public static String getStockName(String code) {
        return HXStorageService.getCachedStockName(code);
    }

    public static String getStockNameFromDB(String name, String code) {
        return HXStorageService.queryCachedStock(name, code);
    }

    public static String getStringPropertiesValue(String key) {
        if (mConfigManager != null) {
            return mConfigManager.getString(key);
        }
        return null;
    }

    /**
     * Resolves which bottom tab should host frameId. defaultFrameId is a tab index, kept only when
     * a UI manager exists, the index is in range and that tab's list contains frameId; a valid
     * default of 2 whose list holds frameId returns 2 at once. Otherwise the first tab, apart from
     * the one whose id is 6629, whose list contains frameId or whose link id equals it is chosen.
     */
    public static int getTabBarItemIndex(int frameId, int defaultFrameId) {
        EQMenuNode node = HXUIManager.getEQNodeManager().getMenuNode(MenuFrameConfig.getTabMenuId());
        IHXUiManager uiManager = UiManagerHolder.getUiManager();
        if (uiManager == null) {
            uiManager = getUiManager();
        }
        // node comes from the tab menu id and is used without a null test, so the tab menu must be
        // configured before this runs.
        if (uiManager == null || defaultFrameId < 0 || defaultFrameId >= node.getMenuItemCount() || !node.getMenuItemNode(defaultFrameId).isInList(frameId)) {
            defaultFrameId = -1;
        }
        if (defaultFrameId == -1) {
            int wlIndex = getTabIndexFromId(6629);
            for (int i = 0; i < node.getMenuItemCount(); i++) {
                if (i != wlIndex && (node.getMenuItemNode(i).isInList(frameId) || node.getMenuItemNode(i).getLinkId() == frameId)) {
                    defaultFrameId = i;
                    break;
                }
            }
            // Only for these five frame ids does a failed search fall back to the 6629 tab, whose
            // index is itself -1 when no such tab exists; any other unmatched frame returns -1.
            if (defaultFrameId == -1 && (frameId == 2790 || frameId == 2792 || frameId == 2102 || frameId == 5040 || frameId == 5041)) {
                defaultFrameId = wlIndex;
            }
        }
        return defaultFrameId;
    }

    /**
     * Indices at or past the item count give -1; a negative index is passed straight to the node.
     */
    public static int getTabIdFromIndex(int index) {
        EQMenuNode node = HXUIManager.getEQNodeManager().getMenuNode(MenuFrameConfig.getTabMenuId());
        return index < node.getMenuItemCount() ? node.getMenuItemNodeId(index) : -1;
    }

    /**
     * Linear scan returning the index of the first tab whose node id equals frameId, or -1 when
     * none does.
     */
    public static int getTabIndexFromId(int frameId) {
        int ii = -1;
        EQMenuNode node = HXUIManager.getEQNodeManager().getMenuNode(MenuFrameConfig.getTabMenuId());
        int i = 0;
        while (i < node.getMenuItemCount()) {
            if (node.getMenuItemNodeId(i) == frameId) {
                ii = i;
                break;
            } else {
                i++;
            }
        }
        return ii;
    }

    public static TabWidget getTabWidget() {
        if (getHxPageView() != null) {
            return getHxPageView().getTabWidget();
        }
        return null;
    }

    public static TitleBar getTitleBar() {
        IHXPageView pageView = getHxPageView();
        if (pageView == null) {
            return null;
        }
        return pageView.getTitleBar();
    }

    /**
     * Tabs 0, 1 and 2 select the dde, hq and zx slots; any other selectTabIndex returns null.
     */
    public static TitleLabelListStruct getTitleLabelListStruct() {
        if (mRuntimeDataManager != null) {
            if (selectTabIndex == 0) {
                return mRuntimeDataManager.getDdeTitleLabelListStruct();
            }
            if (selectTabIndex == 1) {
                return mRuntimeDataManager.getHqTitleLabelListStruct();
            }
            if (selectTabIndex == 2) {
                return mRuntimeDataManager.getZxTitleLabelListStruct();
            }
        }
        return null;
    }

    /**
     * Resolved through ServiceLocator on each call; a null service gives null.
     */
    public static IHXUiManager getUiManager() {
        if (getUiManagerService() != null) {
            return getUiManagerService().getCurUiManager();
        }
        return null;
    }

    /**
     * Reports false when no UI manager is registered.
     */
    public static boolean getUiManagerConfigValue(String keyName) {
        if (getUiManager() != null) {
            return getUiManager().getConfigValue(keyName);
        }
        return false;
    }

    public static UiManagerService getUiManagerService() {
        return ServiceLocator.getService(UiManagerService.class);
    }

    /**
     * HashMap.get, so an id never put in the static initializer returns null, while 0 returns "".
     */
    public static String getUnitString(int unitId) {
        return UNIT_MAP.get(unitId);
    }

    public static String getUserCenterUrl(Context context) {
        return "";
    }

    public static UserBehaviorAnalysis getUserBehaviorInstance() {
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService == null) {
            return null;
        }
        return communicationService.getUserBehaviorAnalysis();
    }

    /**
     * Returns the user's login type, or 0 when there is no user info.
     */
    public static int getUserGid() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getLoginType();
        }
        return 0;
    }

    /**
     * Returns "" rather than null with no user, which is the value getHdInfo then embeds after
     * RMRN.
     */
    public static String getUserId() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getUserId() : "";
    }

    public static UserInfo getUserInfo() {
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null) {
            return communicationService.getUserInfo();
        }
        return null;
    }

    public static int getUserSelectedServerType() {
        return serverType;
    }

    /**
     * Returns false when the runtime manager is absent; setValueToRunTimeDataManager writes the
     * same store.
     */
    public static boolean getValueFromRunTimeDataManager(String key) {
        return mRuntimeDataManager != null ? mRuntimeDataManager.getValueFromHere(key) : false;
    }

    /**
     * 获得WEAR连接管理器
     */
    public static WConnectionManager getWearConnectionManager() {
        return mWearConnectionManager;
    }

    public static WebUploadFileBean getWebUploadFielBean() {
        return mWebUploadFielBean;
    }

    public static int getXYYybIndex(Context context) {
        return SharedPrefsHelper.getInt(context, "weituo_login_index", "_key_wt_xy_yyb_index", 0);
    }

    public static int getYybIndex(Context context) {
        return SharedPrefsHelper.getInt(context, "weituo_login_index", "_key_wt_yyb_index", 0);
    }

    public static IQSCommunicationService getmQSCommunicationService() {
        return mQSCommunicationService;
    }

    public static RuntimeDataManager getmRuntimeDataManager() {
        return mRuntimeDataManager;
    }

    /**
     * Nothing is started unless context, title and url are all non-null and url and title
     * non-empty; the values go into the extras "title", "url" and "backPrivacy".
     */
    public static void goToProtocolActvity(Context context, String title, String url, boolean isBackPrivacy) {
        if (context != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, ShowProtocolActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("backPrivacy", isBackPrivacy);
            context.startActivity(intent);
        }
    }

    /**
     * Builds an activity jump action with a goto param of type 25 and no payload and hands it to
     * the action executor; gotoLoginActivityWithParam passes its string through the action
     * constructor instead and sets no goto param.
     */
    public static void gotoLoginActivity() {
        EQAction login = new EQGotoActivityAction(1, 0, false);
        EQGotoParam param = new EQGotoParam(25, null);
        login.setParam(param);
        executorAction(login);
    }

    public static void gotoLoginActivityWithParam(String param) {
        executorAction(new EQGotoActivityAction(1, 0, false, param));
    }

    /**
     * Delegates with a null cbasId, so no custom id is set.
     */
    public static void handleClientShare(Context context, int shareType, String titles, String text, String imgUrl, String urls, String wxMiniCompatId, String wxMiniUserName) {
        handleClientShare(context, shareType, titles, text, imgUrl, urls, wxMiniCompatId, wxMiniUserName, null);
    }

    /**
     * The share data is built for the given shareType and shown with show2; the custom id is
     * applied only when cbasId is non-empty, so null and "" behave the same. Nothing happens with
     * a null context.
     */
    public static void handleClientShare(Context context, int shareType, String titles, String text, String imgUrl, String urls, String wxMiniCompatId, String wxMiniUserName, String cbasId) {
        if (context != null) {
            SharePopWindow share = ShareController.createSharePopWindow(BuildShareHXData.getInstance(context).createClientShareHXData(context, shareType, titles, text, imgUrl, urls, wxMiniCompatId, wxMiniUserName), context);
            if (!TextUtils.isEmpty(cbasId)) {
                share.setCustomCbasId(cbasId);
            }
            share.show2();
        }
    }

    /**
     * Differs from the nine-argument form only in passing wxMiniPhthPotrait to the share data
     * builder.
     */
    public static void handleClientShare(Context context, int shareType, String titles, String text, String imgUrl, String urls, String wxMiniCompatId, String wxMiniUserName, String wxMiniPhthPotrait, String cbasObj) {
        if (context != null) {
            SharePopWindow share = ShareController.createSharePopWindow(BuildShareHXData.getInstance(context).createClientShareHXData(context, shareType, titles, text, imgUrl, urls, wxMiniCompatId, wxMiniUserName, wxMiniPhthPotrait), context);
            if (!TextUtils.isEmpty(cbasObj)) {
                share.setCustomCbasId(cbasObj);
            }
            share.show2();
        }
    }

    /**
     * Every handleWebShare form forces ShareConstants.WEB_SHARE_TYPE and picks the pop window by
     * that type instead of through createSharePopWindow.
     */
    public static void handleWebShare(Context context, String titles, String text, String imgUrl, String urls, String wxMiniCompatId, String wxMiniUserName) {
        if (context != null) {
            int shareType = ShareConstants.WEB_SHARE_TYPE;
            ShareController.createSharePopWindowByType(shareType, BuildShareHXData.getInstance(context).createClientShareHXData(context, shareType, titles, text, imgUrl, urls, wxMiniCompatId, wxMiniUserName), context).show2();
        }
    }

    /**
     * Passes null for the image url and the compat id.
     */
    public static void handleWebShare(Context context, String titles, String text, String urls, String wxMiniUserName) {
        if (context != null) {
            int shareType = ShareConstants.WEB_SHARE_TYPE;
            ShareController.createSharePopWindowByType(shareType, BuildShareHXData.getInstance(context).createClientShareHXData(context, shareType, titles, text, null, urls, null, wxMiniUserName), context).show2();
        }
    }

    /**
     * Here the cbas value is set on the model itself, even when it is null or empty, while
     * handleClientShare skips empty ids.
     */
    public static void handleWebShare(Context context, String titles, String text, String urls, String wxMiniUserName, String cbasObj) {
        if (context != null) {
            int shareType = ShareConstants.WEB_SHARE_TYPE;
            ShareHXDataModel model = BuildShareHXData.getInstance(context).createClientShareHXData(context, shareType, titles, text, null, urls, null, wxMiniUserName);
            model.setmCbasObj(cbasObj);
            ShareController.createSharePopWindowByType(shareType, model, context).show2();
        }
    }

    /**
     * Same data as the seven-argument handleWebShare, shown with showWebPopWindowByType instead of
     * show2.
     */
    public static void handleWebShareAllSocail(Context context, String titles, String text, String imgUrl, String urls, String wxMiniCompatId, String wxMiniUserName) {
        if (context != null) {
            int shareType = ShareConstants.WEB_SHARE_TYPE;
            ShareController.createSharePopWindowByType(shareType, BuildShareHXData.getInstance(context).createClientShareHXData(context, shareType, titles, text, imgUrl, urls, wxMiniCompatId, wxMiniUserName), context).showWebPopWindowByType();
        }
    }

    /**
     * Binds third-party login data to the current user. The record comes from the runtime manager,
     * or from ThirdLoginManager's last record when the runtime manager has none. A user name
     * starting with "mo_" is bound whatever the record's name is; any other name must equal it
     * exactly. User "mo_1" with any record returns true, while user "u1" with a record named "u2"
     * returns false and stores nothing.
     */
    public static boolean initThirdUserInfo() {
        if (getUserInfo() != null && getUserInfo().getUserName() != null && mRuntimeDataManager != null) {
            ThirdPartyUserInfo thirdPartyUserInfo = mRuntimeDataManager.getThirdUserInfo();
            if (thirdPartyUserInfo == null) {
                thirdPartyUserInfo = ThirdLoginManager.getInstance().getLastThirdUserInfo();
            }
            UserInfo userInfo = getUserInfo();
            if (thirdPartyUserInfo != null && userInfo != null) {
                if (!userInfo.getUserName().startsWith("mo_")) {
                    String thirdUserName = thirdPartyUserInfo.userName;
                    if (thirdUserName == null || !TextUtils.equals(thirdUserName, userInfo.getUserName())) {
                        return false;
                    }
                }
                // On success the record is stored back into the runtime manager, so isThirdUser
                // and later calls find it there first, and its thirdUid is copied into the user
                // info.
                mRuntimeDataManager.setThirdUserInfo(thirdPartyUserInfo);
                userInfo.setThirdUserId(thirdPartyUserInfo.thirdUid);
                return true;
            }
        }
        return false;
    }

    /**
     * Both wear objects are created together and only while the connection manager is null, so
     * repeated calls keep the first pair; clearWearResourceIfNeeded drops them together.
     */
    public static void initWearResourceManager() {
        if (mWearConnectionManager == null) {
            mWearConnectionManager = new WConnectionManager();
            mWearableApiHelp = new WearableApiHelp(HexinApplication.getHxApplication().getBaseContext());
        }
    }

    public static void insertNewsReaded(long newsId, String type, long readTime) {
        HXStorageService.markNewsRead(newsId, type, readTime);
    }

    /**
     * Returns true once per change of getAppletVersionWithVersionName: the new value is written
     * before returning, so a second call with the same version returns false. isVersionNameUpdate
     * does the same under a separate key, so the two checks each report the same change once.
     */
    public static boolean isManifestVersionNameUpdate(Context context) {
        String str = SharedPrefsHelper.getString(context, "_sp_version_info", "sp_app_version_name");
        String newVersionName = getAppletVersionWithVersionName();
        if (TextUtils.equals(str, newVersionName)) {
            return false;
        }
        SharedPrefsHelper.putString(context, "_sp_version_info", "sp_app_version_name", newVersionName);
        return true;
    }

    /**
     * Stores the config, runtime-data and function managers and builds the mobile data cache;
     * mConfigManager is assigned first, so the cache receives the new config and not a previous
     * one.
     */
    public static void init(DataCipherUtils dataConfig, EqidConvertor eqidConvertor, FrameGroupTable contextConfig, LoginConfig loginConfig, RuntimeDataManager runtimeDataManager, FileListManager fileListManager, FunctionManager functionConfigManager) {
        mConfigManager = dataConfig;
        mRuntimeDataManager = runtimeDataManager;
        mMobileDataCache = new MobileDataCache(mConfigManager);
        mFunctionManager = functionConfigManager;
    }

    /**
     * The service's activity state is compared with plain numbers: 4 counts as foreground, 5 as
     * paused and any value of 5 or more as background, so a paused activity is reported by both
     * isActivityOnPaused and isActivityOnBackground. All three return false when the UI manager
     * service is absent.
     */
    public static boolean isActivityOnBackground() {
        UiManagerService service = getUiManagerService();
        if (service == null) {
            return false;
        }
        return service.getActivityState() >= 5;
    }

    /**
     * Asks the focused manager's activity whether it is finishing; false when there is no manager
     * or activity.
     */
    public static boolean isActivityOnFinished() {
        IHXUiManager curUiManager = getUiManager();
        if (curUiManager == null || curUiManager.getActivity() == null) {
            return false;
        }
        return curUiManager.getActivity().isFinishing();
    }

    public static boolean isActivityOnForeground() {
        UiManagerService service = getUiManagerService();
        if (service == null) {
            return false;
        }
        return service.getActivityState() == 4;
    }

    public static boolean isActivityOnPaused() {
        UiManagerService service = getUiManagerService();
        if (service == null) {
            return false;
        }
        return service.getActivityState() == 5;
    }

    /**
     * Only a Hexin activity can report exiting, through either of its flags 2 and 4; any other
     * activity, none at all, or an exception while checking gives false.
     */
    public static boolean isAppExiting() {
        try {
            Activity mActivity = getActivity();
            if (mActivity instanceof Hexin) {
                if (((Hexin) mActivity).isFlag(2) || ((Hexin) mActivity).isFlag(4)) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The check is String.contains on one comma-joined literal, not a split and compare, so a
     * fragment also matches: "7140", "714" and "7140,7006" all return true.
     */
    public static boolean isChargeIndexById(String id) {
        if ("7140,7006,7030,7135,7130,7031,7032,7136,7137,7138,7139,7134,7131,7132,7133".contains(id)) {
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison against a fixed set of keys, so "bbd" returns false.
     */
    public static boolean isChargeIndexByKey(String key) {
        if (key.equals("BBD") || key.equals("DDJL") || key.equals("DDJE") || key.equals("ZLMM") || key.equals("DPQYB") || key.equals("SQDB") || "MACD_CLOUD".equals(key) || "KDJ_CLOUD".equals(key) || "WR_CLOUD".equals(key) || "RSI_CLOUD".equals(key) || "FUNDFIGHT".equals(key) || "FUNDFIGHT".equals(key) || "DXB".equals(key)) {
            return true;
        }
        return false;
    }

    /**
     * Exact comparison against a fixed set of display names.
     */
    public static boolean isChargeIndexByName(String name) {
        if (name.equals("\u5927\u76d8\u5206\u65f6BBD") || name.equals("\u5927\u5355\u51c0\u91cf") || name.equals("\u5927\u5355\u91d1\u989d") || name.equals("\u4e3b\u529b\u4e70\u5356") || name.equals("\u5927\u76d8\u6674\u96e8\u8868") || name.equals("\u795e\u5947\u7535\u6ce2") || name.equals("MACD\u4e91\u53c2\u6570") || name.equals("KDJ\u4e91\u53c2\u6570") || name.equals("WR\u4e91\u53c2\u6570") || name.equals("RSI\u4e91\u53c2\u6570") || name.equals("\u8d44\u91d1\u535a\u5f08") || name.equals("\u6a2a\u76d8\u7a81\u7834")) {
            return true;
        }
        return false;
    }

    /**
     * Frame 0 is never a menu; other ids are searched linearly in
     * MenuFrameConfig.getMenuFrameIds().
     */
    public static boolean isContainMenu(int frameId) {
        int i = 0;
        if (frameId == 0) {
            return false;
        }
        int[] boolFrameId = MenuFrameConfig.getMenuFrameIds();
        int length = boolFrameId.length;
        while (i < length) {
            if (frameId == boolFrameId[i]) {
                return true;
            }
            i++;
        }
        return false;
    }

    public static boolean isContainMenu(int frameId, String[] menuItems) {
        if (frameId != 0 && menuItems != null) {
            for (int i = 0; i < menuItems.length; i++) {
                // 菜单项格式以":"分隔,第二段为页面id
                String[] itemParts = menuItems[i].split(":", -1);
                // An item needs at least three colon-separated parts to count, and split with
                // limit -1 keeps trailing empties, so "a:12:b" and "a:12:" match frame 12 while
                // "a:12" does not. A second part that is not a number makes parseInt throw.
                if (itemParts.length > 2 && Integer.parseInt(itemParts[1]) == frameId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Zero for either argument returns false; otherwise frameId is searched in the host frame ids
     * that QsConfigManager holds for wtType.
     */
    public static boolean isContainMenu(int frameId, int wtType) {
        if (frameId != 0 && wtType != 0) {
            int[] wtHostFrameids = QsConfigManager.getInstance().getWtHostFrameids(wtType);
            for (int i = 0; i < wtHostFrameids.length; i++) {
                if (frameId == wtHostFrameids[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The default 10000 means off; only an explicitly configured 0 turns double authentication
     * mode on, and an absent function manager keeps the default.
     */
    public static boolean isDoubleAuthMode() {
        int doubleAuthMode = 10000;
        if (mFunctionManager != null) {
            doubleAuthMode = mFunctionManager.getFunctionValue("hq_double_authentication", 10000);
        }
        if (doubleAuthMode == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when the service is absent or its current packid differs; setCommFenshiPackid
     * is how the value changes.
     */
    public static boolean isEqualWithCommFenshiPackid(int packid) {
        CommunicationService c = CommunicationService.getCommunicationService();
        if (c == null || c.getCommunicationManager().getFenshiPackid() != packid) {
            return false;
        }
        return true;
    }

    public static boolean isGmgAndHgMode() {
        return false;
    }

    public static boolean isGmgMode() {
        return false;
    }

    public static boolean isGoingToLand() {
        if (getmRuntimeDataManager() != null) {
            return getmRuntimeDataManager().ismIsGoingToLand();
        }
        return false;
    }

    public static boolean isH5CallWtLogin() {
        if (mRuntimeDataManager != null) {
            return mRuntimeDataManager.isWtLoginedByH5Call();
        }
        return false;
    }

    /**
     * Looks up the cached market for the code through the one-argument getStockMarket and asks
     * MarketUtils about it; null or empty codes return false. isSGTStock and isUSStock follow the
     * same path with their own market test.
     */
    public static boolean isHGTStock(String stockCode) {
        if (stockCode == null || "".equals(stockCode)) {
            return false;
        }
        String marketId = getStockMarket(stockCode);
        return MarketUtils.isShanghaiLinkedMarket(marketId);
    }

    /**
     * The value is trimmed before both the digit check and the parse, so surrounding spaces do not
     * matter, and the catch turns any remaining parse failure, such as a value too large for int,
     * into false.
     */
    public static boolean isHKMarket(String marketStr) {
        if (marketStr == null || "".equals(marketStr) || !StringUtils4.isNumber(marketStr.trim())) {
            return false;
        }
        try {
            int market = Integer.parseInt(marketStr.trim());
            if (market == 176 || market == 177 || market == 179 || market == 180 || market == 181 || market == 182 || market == 178) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the market from HXStorageService.queryStockCache, the same call the one-argument
     * getStockMarket makes.
     */
    public static boolean isHKStock(String stockCode) {
        if (stockCode == null || "".equals(stockCode)) {
            return false;
        }
        String marketId = HXStorageService.queryStockCache(stockCode);
        return isHKMarket(marketId);
    }

    /**
     * Accepts only the four listed market ids; trimming, the digit check and the catch work as in
     * isHKMarket.
     */
    public static boolean isHSABMarket(String marketStr) {
        if (marketStr == null || "".equals(marketStr) || !StringUtils4.isNumber(marketStr.trim())) {
            return false;
        }
        try {
            int market = Integer.parseInt(marketStr.trim());
            if (market == 33 || market == 18 || market == 17 || market == 34) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Accepts only market ids 16, 32 and 48.
     */
    public static boolean isHSDPMarket(String marketStr) {
        if (marketStr == null || "".equals(marketStr) || !StringUtils4.isNumber(marketStr.trim())) {
            return false;
        }
        // Like the sibling checks, this parses the trimmed string.
        int market = Integer.parseInt(marketStr.trim());
        if (market == 16 || market == 32 || market == 48) {
            return true;
        }
        return false;
    }

    /**
     * Default 10000 means hide, so charge indexes stay hidden when the function manager is absent
     * or reports the default; any other configured value shows them.
     */
    public static boolean isHideChargeIndex() {
        int functionNum = 10000;
        if (mFunctionManager != null) {
            functionNum = mFunctionManager.getFunctionValue("hq_hide_charge_index", 10000);
        }
        if (functionNum == 10000) {
            return true;
        }
        return false;
    }

    /**
     * Type 1 is checked here and type 2 in isHxTabUiManager; both report false with no UI manager.
     */
    public static boolean isHxLandUiManager() {
        IHXUiManager mIHXUiManager = getUiManager();
        if (mIHXUiManager == null) {
            return false;
        }
        return mIHXUiManager.getType() == 1;
    }

    public static boolean isHxTabUiManager() {
        IHXUiManager mIHXUiManager = getUiManager();
        if (mIHXUiManager == null) {
            return false;
        }
        return mIHXUiManager.getType() == 2;
    }

    public static boolean isIgnoreAuthMode() {
        return QsInfoManager.getDebugConfig().ignoreAuthMode;
    }

    public static boolean isIgnoreCertificateVerify() {
        return HexinApplication.getHxApplication().getResources().getBoolean(R.bool.ignore_certificate_verify);
    }

    public static boolean isInEQMenuNode(int frameId, int linkId, int hostFrameId) {
        if (getUiManagerService() != null) {
            return getUiManagerService().isInEQMenuNode(frameId, linkId, hostFrameId);
        }
        return false;
    }

    public static boolean isInEQMenuNodeList(int frameId, int hostFrameId) {
        if (getUiManagerService() != null) {
            return getUiManagerService().isInEQMenuNodeList(frameId, hostFrameId);
        }
        return false;
    }

    public static boolean isLogin() {
        return isLogin(null);
    }

    /**
     * isUserInfoTemp is evaluated first and is true for a null user, so userInfo is dereferenced
     * only when it exists; a non-temporary user with a null or empty name still counts as not
     * logged in.
     */
    public static boolean isLogin(Context context) {
        UserInfo userInfo = getUserInfo();
        if (!isUserInfoTemp() && userInfo.getUserName() != null && userInfo.getUserName().length() != 0) {
            return true;
        }
        return false;
    }

    public static boolean isNewLandStyle() {
        return getFunctionManager().getFunctionValue("hq_land_show_style", 0) == 10000;
    }

    /**
     * True only for a user whose user type is 1.
     */
    public static boolean isNewThirdUser() {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null || userInfo.getUserType() != 1) {
            return false;
        }
        return true;
    }

    /**
     * Requires both the runtime login flag and a last PT login account; either absent returns
     * false.
     */
    public static boolean isNormalWtLogined() {
        RuntimeDataManager mm = getmRuntimeDataManager();
        return mm != null && mm.isLoginState() && WeituoAccountManager.getInstance().getLastLoginPTAccount() != null;
    }

    /**
     * Default 10000 means the pop style, so an unset key returns true; getFunctionManager() is
     * used without a null test.
     */
    public static boolean isPopGGButton() {
        if (getFunctionManager().getFunctionValue("hq_gg_button_style", 10000) == 10000) {
            return true;
        }
        return false;
    }

    /**
     * Only market id 233 matches.
     */
    public static boolean isQiQuanMarket(String marketStr) {
        if (marketStr == null || "".equals(marketStr) || !StringUtils4.isNumber(marketStr.trim())) {
            return false;
        }
        try {
            int market = Integer.parseInt(marketStr.trim());
            if (market == 233) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Requires the runtime manager's RzrqXY login flag and a last step-one RZRQ account; no
     * runtime manager returns false.
     */
    public static boolean isRzrqLogined() {
        RuntimeDataManager mm = getmRuntimeDataManager();
        if (mm == null || !mm.isRzrqXYLoginState() || WeituoAccountManager.getInstance().getLastLoginAccountRZRQStepOne() == null) {
            return false;
        }
        return true;
    }

    public static boolean isSGTStock(String stockCode) {
        if (stockCode == null || "".equals(stockCode)) {
            return false;
        }
        String marketId = getStockMarket(stockCode);
        return MarketUtils.isShenzhenLinkedMarket(marketId);
    }

    @Deprecated
    public static boolean isSelfStock(String stockcode, String market) {
        return HXStorageService.hasSelfStock(stockcode, market);
    }

    /**
     * Each configured int is compared as its decimal text, so key "12" matches 12 but "012" or "
     * 12" does not; the resource array is read on every call.
     */
    public static boolean isShouldHideTechUnit(String key) {
        boolean isShouldHide = false;
        int[] hideConfigs = HexinApplication.getHxApplication().getResources().getIntArray(R.array.tech_hide_array);
        int length = hideConfigs.length;
        int i = 0;
        while (i < length) {
            if (TextUtils.equals(key, "" + hideConfigs[i])) {
                isShouldHide = true;
                break;
            } else {
                i++;
            }
        }
        return isShouldHide;
    }

    public static boolean isStandoutWindowShow() {
        return getmRuntimeDataManager() != null && getmRuntimeDataManager().isStandoutWindowShow();
    }

    /**
     * Any nonzero value enables trading here, unlike the switches that require exactly 10000; with
     * no function manager the default 0 means unsupported.
     */
    public static boolean isSupportGGTXiadan() {
        boolean isSupport = false;
        int mode = 0;
        if (mFunctionManager != null) {
            mode = getFunctionManager().getFunctionValue("is_support_hgt_trade", 0);
        }
        if (mode != 0) {
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * Same nonzero rule as isSupportGGTXiadan.
     */
    public static boolean isSupportGMTrade() {
        int mode = 0;
        if (mFunctionManager != null) {
            mode = mFunctionManager.getFunctionValue("is_gmtrade_support", 0);
        }
        if (mode != 0) {
            return true;
        }
        return false;
    }

    /**
     * As with the other hq_ switches here, only the exact value 10000 enables the feature, and the
     * default 0 leaves it off.
     */
    public static boolean isSupportGangGu() {
        if (getFunctionManager().getFunctionValue("hq_is_support_ganggu", 0) == 10000) {
            return true;
        }
        return false;
    }

    public static boolean isSupportTechFSMACD() {
        if (getFunctionManager().getFunctionValue("hq_tech_support_fsmacd", 0) == 10000) {
            return true;
        }
        return false;
    }

    /**
     * Tests for an absent function manager first, then needs exactly 10000.
     */
    public static boolean isSupportXSBStaticZhishu() {
        return mFunctionManager != null && mFunctionManager.getFunctionValue("is_support_sanban_static_zhishu", 0) == 10000;
    }

    /**
     * Any user name starting with "mo_" counts. Otherwise the third-party record, from the runtime
     * manager or else ThirdLoginManager, must carry the same user name; unlike initThirdUserInfo
     * nothing is stored.
     */
    public static boolean isThirdUser() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null && userInfo.getUserName() != null && userInfo.getUserName().startsWith("mo_")) {
            return true;
        }
        if (mRuntimeDataManager != null) {
            ThirdPartyUserInfo third = mRuntimeDataManager.getThirdUserInfo();
            if (third == null) {
                third = ThirdLoginManager.getInstance().getLastThirdUserInfo();
            }
            UserInfo loginUserInfo = getUserInfo();
            if (third != null && loginUserInfo != null && third.userName != null && TextUtils.equals(third.userName, loginUserInfo.getUserName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUSStock(String stockCode) {
        if (stockCode == null || "".equals(stockCode)) {
            return false;
        }
        String marketId = getStockMarket(stockCode);
        return MarketUtils.isUsMarket(marketId);
    }

    /**
     * Only a resource value of exactly "1" enables this; a null context returns false.
     */
    public static boolean isUseXiaoPush(Context context) {
        if (context == null || !TextUtils.equals("1", context.getResources().getString(R.string.is_use_xiaomipush))) {
            return false;
        }
        return true;
    }

    /**
     * An absent user counts as temporary, as does one that reports isMtUser.
     */
    public static boolean isUserInfoTemp() {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null || userInfo.isMtUser()) {
            return true;
        }
        return false;
    }

    public static boolean isVersionNameUpdate(Context context) {
        String str = SharedPrefsHelper.getString(context, "_sp_version_info", "sp_app_version_name_special");
        String newVersionName = getAppletVersionWithVersionName();
        if (TextUtils.equals(str, newVersionName)) {
            return false;
        }
        SharedPrefsHelper.putString(context, "_sp_version_info", "sp_app_version_name_special", newVersionName);
        return true;
    }

    public static boolean isWeituoLoginParam() {
        return mIsWeituoLoginParam;
    }

    /**
     * menuName is a string resource id; its text is looked up and each array item is tested with
     * contains, so an item that merely includes the text also matches. The context must be
     * non-null.
     */
    public static boolean isXSBFirstPageContainMenu(Context context, int menuName) {
        boolean res = false;
        int itemIndex = 0;
        String[] itemArray = context.getResources().getStringArray(R.array.zxqygz_gzfx_index_item_array);
        String menuNameStr = context.getResources().getString(menuName);
        if (itemArray != null && itemArray.length > 0) {
            int length = itemArray.length;
            while (itemIndex < length) {
                if (itemArray[itemIndex].contains(menuNameStr)) {
                    res = true;
                    break;
                }
                itemIndex++;
            }
        }
        return res;
    }

    /**
     * Returns 0 unless a stock is given and the static-index switch is on; an index stock goes to
     * 2226 in landscape or 2225 in portrait, and a three-board market stock to 2224 or 2210.
     */
    public static int judgeXinSanBanJumpFrameId(EQBasicStockInfo stockInfo) {
        int resFrameId = 0;
        if (stockInfo != null && isSupportXSBStaticZhishu()) {
            if (MarketUtils.isXsbZhuShuInfo(stockInfo)) {
                resFrameId = HexinUtils.isLandscape() ? 2226 : 2225;
            } else if (MarketTypeUtils.isThreeBoardMarket(stockInfo.mMarket)) {
                resFrameId = HexinUtils.isLandscape() ? 2224 : 2210;
            }
        }
        return resFrameId;
    }

    /**
     * Differs from the one-argument form only for three-board stocks in landscape, where frameid
     * 2217 yields 2226 and any other frameid yields 2224; in portrait the result is 2210 whatever
     * frameid is.
     */
    public static int judgeXinSanBanJumpFrameId(EQBasicStockInfo stockInfo, int frameid) {
        int resFrameId = 0;
        if (!(stockInfo == null || !isSupportXSBStaticZhishu())) {
            if (MarketUtils.isXsbZhuShuInfo(stockInfo)) {
                if (HexinUtils.isLandscape()) {
                    resFrameId = 2226;
                } else {
                    resFrameId = 2225;
                }
            } else if (MarketTypeUtils.isThreeBoardMarket(stockInfo.mMarket)) {
                if (HexinUtils.isLandscape() && frameid != 2217) {
                    resFrameId = 2224;
                } else if (HexinUtils.isLandscape()) {
                    resFrameId = 2226;
                } else {
                    resFrameId = 2210;
                }
            }
        }
        return resFrameId;
    }

    /**
     * This and the buffer helpers below forward to the communication service and do nothing when
     * it is absent.
     */
    public static void justAddRequestToBufferForRealdata(int frameid, int pageid, int instanceid, String request) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.justAddRequestToBufferForRealdata(frameid, pageid, instanceid, request);
        }
    }

    public static void justAddRequestToTempBufferForRealdata(int frameid, int pageid, int instanceid, String request) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.justAddRequestToTempBufferForRealdata(frameid, pageid, instanceid, request);
        }
    }

    public static void justClearTempRequestForRealdata() {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.justClearTempRequestForRealdata();
        }
    }

    public static void justClearTempRequestList(int framId, int pageId) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.justClearTempRequestList(framId, pageId);
        }
    }

    public static void justClearTempRequestListForRealdata() {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.justClearTempRequestListForRealdata();
        }
    }

    /**
     * Consumes a pending jump request left by a share callback or by JumpFromOtherAppReceiver,
     * with the share callback taking priority. When no UI manager exists yet or the target page is
     * already focused, frame 2790 is opened and the request is left in place, so a later call
     * handles it; otherwise the request is marked consumed and the target frame is opened with the
     * shared stock.
     */
    public static void notifyJumpFromOtherApp() {
        if (WeiXinShare.callback != null) {
            int newframid = WeiXinShare.callback.getShareFrameId();
            String newStockCode = WeiXinShare.callback.getShareStockCode();
            String newMarket = WeiXinShare.callback.getShareStockName();
            // Incomplete share data, such as a frame of 0 or -1 or a blank code or name, is
            // discarded without navigating.
            if (newframid == -1 || newframid == 0 || newStockCode == null || "".equals(newStockCode.trim()) || newMarket == null || "".equals(newMarket.trim())) {
                WeiXinShare.callback = null;
            } else if (getUiManager() == null || getCurrentPageId() == newframid) {
                executorAction(new EQGotoFrameAction(1, 2790));
            } else {
                WeiXinShare.callback = null;
                EQGotoUnknownFrameAction mEQGotoUnknownFrameAction = new EQGotoUnknownFrameAction(1, newframid, (byte) 1, null);
                if (getStockName(newStockCode) == null) {
                    mEQGotoUnknownFrameAction = new EQGotoUnknownFrameAction(1, newframid, (byte) 1, null);
                }
                // The stock info takes the share name first and the code second, the same order
                // the receiver branch below uses.
                EQBasicStockInfo stockinfo = new EQBasicStockInfo(newMarket, newStockCode);
                EQGotoParam param = new EQGotoParam(1, stockinfo);
                param.setUsedForAll();
                mEQGotoUnknownFrameAction.setParam(param);
                executorAction(mEQGotoUnknownFrameAction);
            }
            // Whatever the share callback branch did, the receiver's data is dropped here, so it
            // cannot trigger a second jump on a later call.
            JumpFromOtherAppReceiver.jumpFromOtherAppDataMode = null;
        } else if (JumpFromOtherAppReceiver.jumpFromOtherAppDataMode != null && JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getFrameId() != -1) {
            int frameId = JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getFrameId();
            if (getUiManager() == null || getUiManager().getCurFocusPage().getId() == frameId) {
                executorAction(new EQGotoFrameAction(1, 2790));
            } else {
                // Setting the frame to -1 marks the receiver's request as consumed while keeping
                // the object, which the limit-page branch below still reads on later calls.
                JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.setFrameId(-1);
                // The jump itself happens only for the "stock_assistant" source with a non-empty
                // code and name; other sources are consumed without navigating.
                if ("stock_assistant".equals(JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getSource()) && !"".equals(JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getStockCode()) && !"".equals(JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getStockName())) {
                    EQGotoUnknownFrameAction jumpFromOtherAppAction = new EQGotoUnknownFrameAction(1, frameId, (byte) 1, null);
                    EQBasicStockInfo mEQBasicStockInfo = new EQBasicStockInfo(JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getStockName(), JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getStockCode());
                    EQGotoParam param2 = new EQGotoParam(1, mEQBasicStockInfo);
                    param2.setUsedForAll();
                    jumpFromOtherAppAction.setParam(param2);
                    executorAction(jumpFromOtherAppAction);
                }
            }
        } else if (JumpFromOtherAppReceiver.jumpFromOtherAppDataMode == null || JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getFrameId() != -1) {
            JumpFromOtherAppReceiver.jumpFromOtherAppDataMode = null;
        } else if (JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.isCheckLimitPages()) {
            int currentPageId = -1;
            if (getUiManager() != null) {
                currentPageId = getUiManager().getCurFocusPage().getId();
            }
            boolean isNeedJump = true;
            if (JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getLimitPages() != null) {
                int[] limitPages = JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getLimitPages();
                // binarySearch needs a sorted array, so the limit pages are sorted first; the sort
                // works on the array the data object returned.
                Arrays.sort(limitPages);
                if (Arrays.binarySearch(limitPages, currentPageId) >= 0) {
                    String stockCode = null;
                    if (getUiManager() != null) {
                        StockInfo stockInfo = getUiManager().getStockInfo();
                        if (stockInfo != null) {
                            stockCode = stockInfo.getCode();
                        }
                    }
                    if (JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getStockCode() != null && JumpFromOtherAppReceiver.jumpFromOtherAppDataMode.getStockCode().equals(stockCode)) {
                        isNeedJump = false;
                    }
                }
            }
            if (isNeedJump) {
                JumpFromOtherAppReceiver.jumpFromOtherAppDataMode = null;
            }
        } else {
            // Consumed data without a limit-page check is cleared.
            JumpFromOtherAppReceiver.jumpFromOtherAppDataMode = null;
        }
    }

    public static void notifyUserInfoExitApp() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            userInfo.onExitApp();
        }
    }

    public static boolean openGmgMarket() {
        if (getFunctionManager().getFunctionValue("hq_is_support_gmg", 0) == 10000) {
            return true;
        }
        return false;
    }

    /**
     * The caller owns the returned stream and must close it; a file that cannot be opened is
     * printed and gives null.
     */
    public static InputStream openPassportFile(String filePath) {
        File file = new File(filePath);
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the runtime manager from AppContextHolder rather than mRuntimeDataManager, so destroy
     * clearing the static field does not change this answer.
     */
    public static boolean ptLoginState() {
        RuntimeDataManager ringtimeDatamanager = AppContextHolder.getInstance().getRuntimeDataManager();
        if (ringtimeDatamanager != null) {
            return ringtimeDatamanager.isLoginState();
        }
        return false;
    }

    @Deprecated
    public static List<StockListItem> querySearchHistory(int count) {
        return HXStorageService.getSearchHistory(count);
    }

    @Deprecated
    public static Cursor querySearchLog(int size) {
        return HXStorageService.getSearchHistoryCursor(size);
    }

    @Deprecated
    public static Cursor queryWithSql(SimpleSQLiteQuery sql) {
        return HXStorageService.queryCursor(sql);
    }

    @Deprecated
    public static List<StockListItem> queryXinSBSearchLog(int maxNum) {
        return HXStorageService.getSearchHistoryLike(maxNum);
    }

    /**
     * Runs only when the "wt_login_is_xy_pt_change" value is nonzero. isXy is captured before the
     * relogin starts and is true whenever the last HS account is not an AccountHS, including when
     * there is none. Returns true once the relogin is requested, whatever the inner reLoginAccount
     * reports.
     */
    public static boolean reLoginAccount(final int tabIndex, final int pageid) {
        if (getFunctionManager().getFunctionValue("wt_login_is_xy_pt_change", 0) == 0) {
            return false;
        }
        final boolean isXy = !(WeituoAccountManager.getInstance().getLastLoginHSAccount() instanceof AccountHS);
        reLoginAccount(new WeituoLoginManager.WeituoLoginStateListener() {
            @Override
            public void handleReceiveData(StuffBaseStruct cache, WeituoLoginInfo info) {
                // Received data is forwarded to the activity handler as message 43 with a Bundle
                // holding tabIndex and pageId; it is dropped when no handler is available.
                Message msg = Message.obtain();
                msg.what = 43;
                Bundle b = new Bundle();
                b.putInt("tabIndex", tabIndex);
                b.putInt("pageId", pageid);
                msg.obj = b;
                Handler handler = MiddlewareProxy.getActivityHandler();
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onWeituoLoginFaild(String stockManagerCode, String stockManagerEntry, WeituoLoginInfo info) {
            }

            @Override
            public void onWeituoLoginSuccess(String stockManagerCode, String stockManagerEntry, WeituoLoginInfo info) {
                // Message 44 is sent after a successful login only when isXy was true; failures
                // send nothing.
                Handler handler = MiddlewareProxy.getActivityHandler();
                if (isXy && handler != null) {
                    handler.sendEmptyMessage(44);
                }
            }
        });
        return true;
    }

    public static boolean reLoginAccount(WeituoLoginManager.WeituoLoginStateListener listener) {
        return reLoginAccount(listener, false);
    }

    /**
     * When account switching is enabled the switch manager does the relogin and its result is
     * returned, regardless of the function value or isReloginForce. Otherwise the value must be
     * nonzero unless isReloginForce is true. The last HS account is read without a null test, and
     * if its yyb info builds to an empty string no login is attempted but true is still returned.
     */
    public static boolean reLoginAccount(WeituoLoginManager.WeituoLoginStateListener listener, boolean isReloginForce) {
        if (DeviceUtil2.isSwitchAccountEnabled(HexinApplication.getHxApplication())) {
            return WeituoSwitchAccountManager.getInstance().reloginWithListener(false, false, listener, 0);
        }
        if (getFunctionManager().getFunctionValue("wt_login_is_xy_pt_change", 0) == 0 && !isReloginForce) {
            return false;
        }
        StockAccountEntity account = WeituoAccountManager.getInstance().getLastLoginHSAccount();
        String weituoYybinfo = WeituoLoginInfo.buildYybInfo(account.getWeituoYYBInfo());
        if (!TextUtils.isEmpty(weituoYybinfo)) {
            String yybid = account.getmYybIndex();
            String accountType = "" + account.getAccountTypeInteger();
            // The login info is built from the account's stored credentials; loginSource "2" and
            // the current user id are added, and the info is stored with the current time in
            // TransAutoReloginManager before the login starts.
            WeituoLoginInfo info = new WeituoLoginInfo(account.getAccount(), account.getPWDText(), account.getComPWDText(), yybid, accountType, account.getDynamicPWDText(), weituoYybinfo, null, account.isSaveComPWD(), "1", account.isSynccc());
            info.loginSource = "2";
            info.userId = getUserId();
            TransAutoReloginManager manager = TransAutoReloginManager.getInstance(getHexin());
            manager.setLastTransLoginData(info);
            manager.setLastTransLoginTime(System.currentTimeMillis());
            // For a step-two RZRQ account with an RZRQ sub-account, the RZRQ credentials come from
            // that sub-account unless the yyb function says both share one account, in which case
            // the main account and password are reused.
            if (account instanceof AccountRZRQStepTwo) {
                String mpasswordtext;
                String maccount;
                AccountRZRQStepTwo stepTwo = (AccountRZRQStepTwo) account;
                if (!(stepTwo.getRzrqAccount() == null)) {
                    if (!AccountTypeUtils.useSameRzrqAccount(account.getWeituoYYBInfo().yybfunc)) {
                        maccount = stepTwo.getRzrqAccount().getAccount();
                        mpasswordtext = stepTwo.getRzrqAccount().getPassword();
                    } else {
                        maccount = account.getAccount();
                        mpasswordtext = account.getPWDText();
                    }
                    info.rzrqAccount = maccount;
                    info.rzrqPassword = mpasswordtext;
                }
            }
            // The login runs with 2 as its third argument plus the account's nature type and yyb
            // info, and listener receives the outcome.
            WeituoLoginManager.getInstance().login(listener, info, 2, account.getAccountNatureType(), account.getWeituoYYBInfo());
        }
        return true;
    }

    /**
     * The communication service is dereferenced without a null test here and in recordSpeedTester,
     * so it must exist; recordNetException tests it first.
     */
    public static void recordNetConnectType(int netconnecttyep, int signalStrength, int netType) {
        UserBehaviorAnalysis userBehaviorAnalysis = CommunicationService.getCommunicationService().getUserBehaviorAnalysis();
        if (userBehaviorAnalysis != null) {
            userBehaviorAnalysis.saveNetConnectType(netconnecttyep, signalStrength, netType);
        }
    }

    /**
     * Passes 15 as the first argument to saveExceptionInfo; recordWeituoException passes 23
     * instead.
     */
    public static void recordNetException(int exId, int firstDetails) {
        CommunicationService c = CommunicationService.getCommunicationService();
        if (c == null) {
            return;
        }
        UserBehaviorAnalysis behav = c.getUserBehaviorAnalysis();
        if (behav != null) {
            behav.saveExceptionInfo(15, exId, firstDetails);
        }
    }

    @Deprecated
    public static void recordSearchLog(EQBasicStockInfo stockInfo) {
        HXStorageService.insertLog(stockInfo);
    }

    public static void recordSpeedTester(ComponentSpeed speedTester) {
        UserBehaviorAnalysis userBehaviorAnalysis = CommunicationService.getCommunicationService().getUserBehaviorAnalysis();
        if (userBehaviorAnalysis != null) {
            userBehaviorAnalysis.saveComponentSpeed(speedTester);
        }
    }

    public static void recordUserSelectedServerType(int connectType) {
        serverType = connectType;
    }

    public static void recordWeituoException(int exId, int firstDetails) {
        CommunicationService c = CommunicationService.getCommunicationService();
        if (c == null) {
            return;
        }
        UserBehaviorAnalysis behav = c.getUserBehaviorAnalysis();
        if (behav != null) {
            behav.saveExceptionInfo(23, exId, firstDetails);
        }
    }

    public static void refreshPassport() {
        CommunicationService c = CommunicationService.getCommunicationService();
        if (c != null) {
            c.refreshPassport();
        }
    }

    public static void refreshPassportAndDeleteCountTime(Context context) {
        refreshPassport();
        SharedPrefsHelper.putLong(context, "_sp_login_record_state", "login_show_time", -2L);
    }

    /**
     * The focused UI manager only acts as a gate; the keyboard is registered with the
     * application's global controller lifecycle, and nothing happens without either.
     */
    @Deprecated
    public static void registeHexinKeyboardToCurrentPage(HexinCommonSoftKeyboard keyboard) {
        if (getUiManager() == null) {
            return;
        }
        if (HexinApplication.getHxApplication().getGlobalUiControllerLifecycle() != null) {
            HexinApplication.getHxApplication().getGlobalUiControllerLifecycle().registeHexinSoftKeyboard(keyboard);
        }
    }

    /**
     * Registration is forwarded only while the service exists; a listener offered before that is
     * not kept anywhere for later.
     */
    public static void registerCommunicationStatusChangeListener(CommunicationStatusListener listener) {
        CommunicationService c = CommunicationService.getCommunicationService();
        if (c != null) {
            c.registerStatusChangeListener(listener);
        }
    }

    /**
     * addAuthProcessListener and removeAuthProcessListener behave the same way;
     * clearWearResourceIfNeeded uses the remove call for the wear connection manager.
     */
    public static void addAuthProcessListener(AuthProcessListener listener) {
        CommunicationService c = CommunicationService.getCommunicationService();
        if (c != null) {
            c.addAuthProcessListener(listener);
        }
    }

    public static void removeAuthProcessListener(AuthProcessListener listener) {
        CommunicationService c = CommunicationService.getCommunicationService();
        if (c != null) {
            c.removeAuthProcessListener(listener);
        }
    }

    public static void removeBackupTitleLabelListStruct() {
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setBackupTitileLableListStruct(null);
        }
    }

    public static void removeCommunicationStatusChangeListener(CommunicationStatusListener listener) {
        CommunicationService c = CommunicationService.getCommunicationService();
        if (c != null) {
            c.unregisterStatusChangeListener(listener);
        }
    }

    public static void removeRequestStruct(int framid, int pageid, int instanceid) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.removeRequestStruct(framid, pageid, instanceid);
        }
    }

    @Deprecated
    public static void removeSelfStockChangeListener(SelfStockChangeListener listener) {
        HXStorageService.removeListener(listener);
    }

    /**
     * Routes through the six-argument String request with both flags false, which in turn sends
     * with isRequestInBackground true; pageid and instanceid land in the coreID and pageID slots
     * of that overload.
     */
    public static void request(int frameid, int pageid, int instanceid, String request) {
        request(frameid, pageid, instanceid, request, false, false);
    }

    /**
     * Sends with 65536 in the same slot the String request uses it, followed by the caller's
     * isBackground and the fixed flags false and true.
     */
    public static void requestByHxBase64Encode(int frameId, int packId, int instanceId, String params, boolean isBackground) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.requestByHxBase64Encode(frameId, packId, instanceId, 65536, params, isBackground, false, true);
        }
    }

    public static void requestFlush(boolean isForeground) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.requestFlush(isForeground);
        }
    }

    public static void requestFlushTempReqbuf(boolean isNeedTimer, int maxNum, boolean isCountMaxNum) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.requestFlushTempReqbuf(isNeedTimer, maxNum, isCountMaxNum);
        }
    }

    public static void requestInBackGround(int frameID, int pageId, int instanceId, int coreID, String params, boolean isAutoRequest) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.requestInBackGround(frameID, pageId, instanceId, coreID, params, isAutoRequest);
        }
    }

    public static void requestNews(int framId, int coreId, int accountIndex, byte[] pushData, int cmdId, int callType, boolean isCombinaData, boolean needCacheRequest) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.requestNews(framId, coreId, accountIndex, pushData, cmdId, callType, isCombinaData, needCacheRequest);
        }
    }

    public static void requestNews(int framId, int coreId, int accountIndex, byte[] pushData, int cmdId, int callType, boolean isCombinaData, boolean needCacheRequest, boolean isRequestInBackGround, int waitTime) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.requestNews(framId, coreId, accountIndex, pushData, cmdId, callType, isCombinaData, needCacheRequest, isRequestInBackGround, waitTime);
        }
    }

    public static void requestStopRealTimeData() {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.requestStopRealTimeData();
        }
    }

    /**
     * Wearable requests reuse the widget path unchanged.
     */
    public static void requestWearable(int frameId, int coreID, int packID, int[] cbids, String rq) {
        requestWidget(frameId, coreID, packID, cbids, rq);
    }

    public static void requestWidget(int frameId, int coreID, int packID, int[] cbids, String rq) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.requestWidget(frameId, coreID, packID, cbids, 65536, rq);
        }
    }

    /**
     * Logs out every account, whereas resetWeituoStatte below clears the runtime login state and
     * relogin data.
     */
    public static void resetWeituoState() {
        WeituoAccountManager.getInstance().logoutAllAccount();
    }

    /**
     * Clears trading state held by the runtime manager and sets its reset-trade-tab flag; the
     * auto-relogin data is reset only while a UI manager exists.
     */
    public static void resetWeituoStatte() {
        if (mRuntimeDataManager != null) {
            WeituoAccountManager.getInstance().clearWeituoState(mRuntimeDataManager);
            if (!mRuntimeDataManager.isResertJiaoYTab()) {
                mRuntimeDataManager.setResertJiaoYTab(true);
            }
        }
        if (getUiManager() != null) {
            TransAutoReloginManager.getInstance(getActivity()).resetLoginInfo();
        }
    }

    /**
     * Nothing happens when the last account shares its RZRQ login with the main account. Otherwise
     * message is shown as a short toast (duration 0) and, if the current account is an RZRQ one,
     * frame 2602 is opened.
     */
    public static void rzrqTryToReconnect(Context context, String message) {
        StockAccountEntity entity = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (entity == null || entity.getWeituoYYBInfo() == null || !AccountTypeUtils.useSameRzrqAccount(entity.getWeituoYYBInfo().yybfunc)) {
            Toast.makeText(context, message, 0).show();
            if (WeituoAccountManager.getInstance().isCurrentAccountRzrq()) {
                executorAction(new EQGotoFrameAction(0, 2602));
            }
        }
    }

    /**
     * A gotoPage of -1 is not recorded, and nothing is recorded when the behaviour service is
     * absent.
     */
    public static void saveBehaviorGoToPage(int gotoPage, EQBasicStockInfo stockInfo, String target) {
        UserBehaviorAnalysis mUserBehavior = getUserBehaviorInstance();
        if (mUserBehavior != null && gotoPage != -1) {
            mUserBehavior.saveBehaviorGoToPage(gotoPage, stockInfo, target);
        }
    }

    public static void saveBehaviorStr(String command) {
        saveBehaviorStr(command, 1);
    }

    /**
     * Null commands are ignored; saveBehaviorStr(command) records a count of 1 with the current
     * active time.
     */
    public static void saveBehaviorStr(String command, int count) {
        UserBehaviorAnalysis mUserBehavior = getUserBehaviorInstance();
        if (mUserBehavior != null && command != null) {
            mUserBehavior.saveBehavior(command, count, UserBehaviorAnalysis.getActimeTime());
        }
    }

    /**
     * Mirrors getTitleLabelListStruct, except that tab 5 also writes the hq slot; other values
     * store nothing.
     */
    public static void saveTitleLabelListStruct(TitleLabelListStruct struct) {
        if (mRuntimeDataManager != null) {
            if (selectTabIndex == 0) {
                mRuntimeDataManager.setDdeTitleLabelListStruct(struct);
            } else if (selectTabIndex == 1) {
                mRuntimeDataManager.setHqTitleLabelListStruct(struct);
            } else if (selectTabIndex == 2) {
                mRuntimeDataManager.setZxTitleLabelListStruct(struct);
            } else if (selectTabIndex == 5) {
                mRuntimeDataManager.setHqTitleLabelListStruct(struct);
            }
        }
    }

    /**
     * The raw sid is parsed with UserInfo.parseBinaryField and only a non-null result is kept,
     * both in memory and in the "sp_user_sid" preferences where getSidFromLocal reads it back; the
     * log line does not include the sid.
     */
    public static void saveUserSidToLocal(String sid) {
        if (sid != null && !"".equals(sid)) {
            String mUserSid = UserInfo.parseBinaryField(sid);
            if (mUserSid != null) {
                AppLogger.debug(TAG, "MiddlewareProxy_saveUserSidToLocal:sid saved");
                if (mRuntimeDataManager != null) {
                    mRuntimeDataManager.setCurrentSid(mUserSid);
                }
                CommunicationService communicationService = CommunicationService.getCommunicationService();
                if (communicationService != null) {
                    SharedPrefsHelper.putString(communicationService, "sp_user_sid", "sp_key_user_sid", mUserSid);
                }
            }
        }
    }

    public static void saveYybIndex(Context context, int index) {
        SharedPrefsHelper.putInt(context, "weituo_login_index", "_key_wt_yyb_index", index);
    }

    /**
     * 发送数据到穿戴设备
     */
    public static void sendWearMessage(String messageString, String nodeId, byte[] data) {
        // The four send methods need only mWearableApiHelp, which initWearResourceManager creates;
        // without it the message is logged as an error and dropped.
        if (mWearableApiHelp != null) {
            mWearableApiHelp.sendMessage(nodeId, messageString, data);
        } else {
            AppLogger.error("AM_WEAR", "MiddlewareProxy_sendWearMessage():byte[] data_mWearConnectionManager is null");
        }
    }

    public static void sendWearMessage(String messageString, String nodeId, String value) {
        if (mWearableApiHelp != null) {
            mWearableApiHelp.sendTextMessage(nodeId, messageString, value);
        } else {
            AppLogger.error("AM_WEAR", "MiddlewareProxy_sendWearMessage():String value_mWearConnectionManager is null");
        }
    }

    public static void sendWearMessageAll(String messageString, byte[] data) {
        if (mWearableApiHelp != null) {
            mWearableApiHelp.sendMessageAll(messageString, data);
        } else {
            AppLogger.error("AM_WEAR", "MiddlewareProxy_sendWearMessageAll():byte[] data_mWearConnectionManager is null");
        }
    }

    public static void sendWearMessageAll(String messageString, String value) {
        if (mWearableApiHelp != null) {
            mWearableApiHelp.sendMessageAll(messageString, value);
        } else {
            AppLogger.error("AM_WEAR", "MiddlewareProxy_sendWearMessageAll():byte[] data_mWearConnectionManager is null");
        }
    }

    /**
     * Returns true only when the packid actually changes. A packid of zero or less is rejected, as
     * is one equal to the current value; with 5 stored, 5 and 0 return false and 7 stores 7 and
     * returns true.
     */
    public static boolean setCommFenshiPackid(int packid) {
        CommunicationService c = CommunicationService.getCommunicationService();
        if (c == null) {
            return false;
        }
        int packIdNow = c.getCommunicationManager().getFenshiPackid();
        if ((packIdNow != -1 && packIdNow == packid) || packid <= 0) {
            return false;
        }
        c.getCommunicationManager().setFenshiPackid(packid);
        return true;
    }

    public static void setCommunicationService(CommunicationService service) {
    }

    public static void setExitHangqing(boolean exitHangqing) {
        mExitHangqing = exitHangqing;
    }

    public static void setH5CallWtLogin(boolean isH5CallWtLogin1) {
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setWtLoginedByH5Call(isH5CallWtLogin1);
        }
    }

    /**
     * 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, added through the attributes, and 512,
     * FLAG_LAYOUT_NO_LIMITS, is then cleared; only a Hexin activity is changed, and
     * clearHexinFullScreenFlag removes both flags.
     */
    public static void setHexinFullScreenFlag() {
        Activity activity = getCurrentActivity();
        if (activity instanceof Hexin) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= 1024;
            window.setAttributes(attributes);
            window.clearFlags(512);
        }
    }

    public static void setIsGoingToLand(boolean isGoingLand) {
        if (getmRuntimeDataManager() != null) {
            getmRuntimeDataManager().setmIsGoingToLand(isGoingLand);
        }
    }

    public static void setIsWeituoLoginParam(boolean isWeituoLoginParam) {
        mIsWeituoLoginParam = isWeituoLoginParam;
    }

    public static void setSelectTabIndex(int tabIndex) {
        selectTabIndex = tabIndex;
    }

    public static void setUiManagerConfigValue(String keyName, boolean configValue) {
        if (getUiManager() != null) {
            getUiManager().setConfigValue(keyName, configValue);
        }
    }

    public static void setValueToRunTimeDataManager(String key, boolean value) {
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setValueHere(key, value);
        }
    }

    public static void setWebUploadFielBean(WebUploadFileBean webUploadFielBean) {
        mWebUploadFielBean = webUploadFielBean;
    }

    public static void setmQSCommunicationService(IQSCommunicationService qsCommunicationService) {
        mQSCommunicationService = qsCommunicationService;
    }

    /**
     * API level 10 and below disable input by setting input type 0; newer levels call
     * setShowSoftInputOnFocus(false) through reflection, so the field keeps working while the soft
     * keyboard is not shown on focus. A reflection failure is printed and leaves the field
     * unchanged.
     */
    public static void shieldKeyBoard(EditText editText) {
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(0);
            return;
        }
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds message 51. A Hexin queues it with addDialogList when it cannot show a dialog now or
     * already has dialogs waiting, so pending dialogs keep their order, and otherwise shows it at
     * once; a LandscapeActivity shows it directly. Any other activity, or none, returns false.
     */
    public static boolean showCondiPushDialog(String push_id, String push_message, int db_id, String pushType, String conditionContentstring) {
        if (AppLogger.isLogEnabled()) {
            AppLogger.log("push", -1, -1, -1, "AbstractUIManager_showCondiPushDialog:null:info=messageId=" + db_id + ",message=" + conditionContentstring + "_enter");
        }
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("pushDialogTitle", push_id);
        bundle.putString("pushDialogBody", push_message);
        bundle.putInt("push_db_id", db_id);
        bundle.putString("pushType", pushType);
        bundle.putString("condition\uff3fcontent", conditionContentstring);
        msg.obj = bundle;
        msg.what = 51;
        if (getCurrentActivity() != null) {
            Activity mActivity = getCurrentActivity();
            if (mActivity instanceof Hexin) {
                Hexin hexin = (Hexin) mActivity;
                if (!hexin.isCanShowhdlgPlus() || (hexin.getDialogList() != null && !hexin.getDialogList().isEmpty())) {
                    hexin.addDialogList(msg, 51);
                } else {
                    hexin.showDialog(msg, 51);
                }
                return true;
            } else if (mActivity instanceof LandscapeActivity) {
                ((LandscapeActivity) mActivity).showDialog(msg);
                return true;
            }
        }
        return false;
    }

    /**
     * Message 38 carries the url under the "pushType" key; returns false without a Hexin.
     */
    public static boolean showCustomZqDialog(String push_message, String url) {
        if (getHexin() == null) {
            return false;
        }
        Message msg = Message.obtain();
        msg.what = 38;
        Bundle bundle = new Bundle();
        bundle.putString("pushDialogBody", push_message);
        bundle.putString("pushType", url);
        msg.obj = bundle;
        getHexin().showDialog(msg, 0);
        return true;
    }

    /**
     * Messages that are null or start with "@" are refused first; an empty message is shown here,
     * while the three-argument form refuses it. Returns false when no Hexin is present.
     */
    public static boolean showDialog(String title, String message) {
        if (message == null || message.startsWith("@")) {
            return false;
        }
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        if (title != null) {
            b.putString("tipDialogTitle", title);
        }
        b.putString("tipDialogBody", message);
        msg.obj = b;
        msg.what = 10;
        if (getHexin() == null) {
            return false;
        }
        getHexin().showDialog(msg, 0);
        return true;
    }

    /**
     * dialogType 39 selects message 39 and every other type message 10; the type is also passed to
     * showDialog as its second argument, and nothing is reported back to the caller.
     */
    public static void showDialog(String title, String message, int dialogType) {
        if (message != null && !message.startsWith("@") && !"".equals(message)) {
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            if (title != null) {
                b.putString("tipDialogTitle", title);
            }
            b.putString("tipDialogBody", message);
            msg.obj = b;
            if (dialogType == 39) {
                msg.what = 39;
            } else {
                msg.what = 10;
            }
            if (getHexin() != null) {
                getHexin().showDialog(msg, dialogType);
            }
        }
    }

    /**
     * Opening the dialog is recorded as behaviour "zitizuofang". Cancel only dismisses; OK saves
     * the layout's font data first and then reads the stored size back.
     */
    public static final void showFontSettingDialog(Context context) {
        saveBehaviorStr("zitizuofang");
        final FontSettingLayout layout = (FontSettingLayout) LayoutInflater.from(context).inflate(R.layout.page_font_setting, null);
        final Dialog dialog = DialogFactory.createSwitchableViewDialog(context, context.getResources().getString(R.string.font_setting_title), layout, context.getResources().getString(R.string.button_cancel), context.getResources().getString(R.string.button_ok), true);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String behaviorStr = null;
                layout.saveFontData();
                int fontSize = SharedPrefsHelper.getInt(layout.getContext(), "_sp_font_size", "news_font_size", -1);
                // Sizes 1, 2 and 0 each record their own behaviour string; the default -1 or any
                // other value records nothing, and the dialog is dismissed either way.
                if (fontSize == 1) {
                    behaviorStr = "zhongziti";
                } else if (fontSize == 2) {
                    behaviorStr = "daziti";
                } else if (fontSize == 0) {
                    behaviorStr = "xiaoziti";
                }
                if (behaviorStr != null) {
                    MiddlewareProxy.saveBehaviorStr(behaviorStr);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A null listener shows nothing. The listener travels as msg.obj and the texts through
     * msg.setData, while the toast methods put their Bundle in obj.
     */
    public static void showProgressbar(DialogInterface.OnCancelListener listener, String title, String message) {
        if (listener != null) {
            Message msg = Message.obtain();
            msg.obj = listener;
            Bundle data = new Bundle();
            data.putString("progressDialigBody", message);
            data.putString("progressDialigTitle", title);
            msg.setData(data);
            msg.what = 13;
            if (getActivityHandler() != null) {
                getActivityHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Message 25 is shown with type 2. The first log line is written whenever logging is enabled,
     * the second only once a Hexin exists.
     */
    public static boolean showPushDialog(String push_message, int db_id, String pushType) {
        if (AppLogger.isLogEnabled()) {
            AppLogger.log("push", -1, -1, -1, "AbstractUIManager_showPushDialog:null:info=messageId=" + db_id + ",message=" + push_message + "_enter");
        }
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        // The title is read from the application, so a missing activity reaches the Hexin check
        // below and returns false.
        b.putString("pushDialogTitle", HexinApplication.getHxApplication().getString(R.string.push_dialog_title));
        b.putString("pushDialogBody", push_message);
        b.putInt("push_db_id", db_id);
        b.putString("pushType", pushType);
        msg.obj = b;
        msg.what = 25;
        if (getHexin() == null) {
            return false;
        }
        if (AppLogger.isLogEnabled()) {
            AppLogger.log("push", -1, -1, -1, "AbstractUIManager_showPushDialog:null:info=messageId=" + db_id + ",message=" + push_message + "_show");
        }
        getHexin().showDialog(msg, 2);
        return true;
    }

    /**
     * Message 34 with type 4 and the id as a String. In pt-login-only client mode the dialog is
     * refused unless the runtime manager reports a login.
     */
    public static boolean showPushDialog(String push_message, String db_id, String pushType) {
        if (AppLogger.isLogEnabled()) {
            AppLogger.log("push", -1, -1, -1, "AbstractUIManager_showPushDialog:null:info=messageId=" + db_id + ",message=" + push_message + "_enter");
        }
        if (ClientMode.isPtLoginOnly()) {
            RuntimeDataManager ptMm = getmRuntimeDataManager();
            if (ptMm == null || !ptMm.isLoginState()) {
                return false;
            }
        }
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putString("pushDialogTitle", "\u4e2d\u7b7e\u63d0\u9192");
        b.putString("pushDialogBody", push_message);
        b.putString("push_db_id", db_id);
        b.putString("pushType", pushType);
        msg.obj = b;
        msg.what = 34;
        if (getHexin() == null) {
            return false;
        }
        if (AppLogger.isLogEnabled()) {
            AppLogger.log("push", -1, -1, -1, "AbstractUIManager_showPushDialog:null:info=messageId=" + db_id + ",message=" + push_message + "_show");
        }
        getHexin().showDialog(msg, 4);
        return true;
    }

    /**
     * showTipToast posts message 9 and showToast message 2 with the same Bundle; isLong is stored
     * under the key "toastLengthShort", so the receiving handler decides what true means.
     */
    public static void showTipToast(String message, boolean isLong, boolean isCenter) {
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putString("toastBody", message);
        b.putBoolean("toastLengthShort", isLong);
        b.putBoolean("toastInCenter", isCenter);
        msg.obj = b;
        msg.what = 9;
        if (getActivityHandler() != null) {
            getActivityHandler().sendMessage(msg);
        }
    }

    public static void showToast(String message, boolean isLong, boolean isCenter) {
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putString("toastBody", message);
        b.putBoolean("toastLengthShort", isLong);
        b.putBoolean("toastInCenter", isCenter);
        msg.obj = b;
        msg.what = 2;
        Handler handler = getActivityHandler();
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Shown only when debug logging is enabled and the text is non-empty; it reuses message 2
     * without the length and centre keys.
     */
    public static void showToastError(String errorMessage) {
        if (AppLogger.isDebugEnabled() && errorMessage != null && errorMessage.length() > 0) {
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            b.putString("toastBody", "\u4e25\u91cd\u5f02\u5e38:\n[" + errorMessage + "]");
            msg.obj = b;
            msg.what = 2;
            Handler handler = getActivityHandler();
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * An empty or null title falls back to the push_dialog_title string; message 35 is shown with
     * type 2.
     */
    public static boolean showXGPushDialog(String title, String messageString, String xgts_btn_name) {
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putString("pushDialogTitle", TextUtils.isEmpty(title) ? HexinApplication.getHxApplication().getString(R.string.push_dialog_title) : title);
        b.putString("pushDialogBody", messageString);
        b.putString("xgts_btn_name", xgts_btn_name);
        msg.obj = b;
        msg.what = 35;
        if (getHexin() == null) {
            return false;
        }
        getHexin().showDialog(msg, 2);
        return true;
    }

    /**
     * CommunicationManager.fenshiZone must be sorted for binarySearch. The tab index is cleared
     * when moving from a zone frame to one outside it, except into 2942, and when moving into the
     * zone from outside; a target of 2201 also clears whenever the old frame or 2201 itself is in
     * the zone. Moving between two other zone frames clears nothing.
     */
    public static void special_fenshiTabIndexClear(int mframid) {
        int oldFrameId = getCurrentPageId();
        boolean isOldFrameIdFenshi = Arrays.binarySearch(CommunicationManager.fenshiZone, oldFrameId) >= 0;
        boolean isNewFrameIdFenshi = Arrays.binarySearch(CommunicationManager.fenshiZone, mframid) >= 0;
        if (isOldFrameIdFenshi && (!isNewFrameIdFenshi || mframid == 2201) && mframid != 2942) {
            EventTracker.clearFenshiTabIndex();
        } else if ((!isOldFrameIdFenshi || mframid == 2201) && isNewFrameIdFenshi) {
            EventTracker.clearFenshiTabIndex();
        }
    }

    public static void startUninstallListenService(Context context) {
        if (context != null) {
            context.startService(new Intent(context, UninstallListenService.class));
        }
    }

    /**
     * Only ParentActivity is affected: enabling switches to FIT_WINDOWS_CONTENT with a transparent
     * status bar, disabling returns to NORMAL with the title bar colour.
     */
    public static void statusTranslucent(@NonNull View view, boolean enable) {
        Activity activity = IntentAppInstallChecker.getActivity(view);
        if (activity instanceof ParentActivity) {
            ParentActivity parentActivity = (ParentActivity) activity;
            parentActivity.setMode(enable ? ParentActivity.StatusBarConfig.MODE.FIT_WINDOWS_CONTENT : ParentActivity.StatusBarConfig.MODE.NORMAL);
            if (enable) {
                parentActivity.setStatusBarColor(R.color.transparent);
            } else {
                parentActivity.setStatusBarColor(R.color.titlebar_background_color);
            }
        }
    }

    public static void submitAuthNetWorkClientTask(AuthNetWorkClientTask task) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.submitAuthNetWorkClientTask(task);
        }
    }

    /**
     * The subscription info is recorded before the request is sent through the seven-argument
     * String request, where isForeGround fills the isClearBufferPvector slot, isBackground the
     * isForRequestInBgTemp slot, and isRequestInBackground is true.
     */
    public static void subscribeRequest(int framId, int coreID, int pageID, String params, boolean isForeGround, boolean isBackground, int[] ids, List<EQBasicStockInfo> mSubInfos, int hashcode) {
        SubscribeManager.getInstance().addSubscribeInfo(pageID, mSubInfos, ids, hashcode);
        request(framId, coreID, pageID, params, isForeGround, isBackground, true);
    }

    public static boolean supportFenshiJHJJ() {
        if (getFunctionManager().getFunctionValue("hq_fenshi_jhjj_support", 0) == 10000) {
            return true;
        }
        return false;
    }

    /**
     * Default 10000 means supported, so this is on unless configured otherwise.
     */
    public static boolean supportRZRQSBPoint() {
        return getFunctionManager().getFunctionValue("hq_support_rzrq_bs_point", 10000) == 10000;
    }

    public static boolean supportSBPoint() {
        if (getFunctionManager().getFunctionValue("hq_support_bs_point", 0) == 10000) {
            return true;
        }
        return false;
    }

    public static boolean supportTechCostLine() {
        if (getFunctionManager().getFunctionValue("hq_tech_support_costline", 0) == 10000) {
            return true;
        }
        return false;
    }

    public static boolean supportTechXNCJL() {
        if (getFunctionManager().getFunctionValue("hq_tech_support_xncjl", 0) == 10000) {
            return true;
        }
        return false;
    }

    /**
     * Inverted compared with its neighbours: the default 0 means supported, and any nonzero value
     * turns it off.
     */
    public static boolean supporttTechDK() {
        if (getFunctionManager().getFunctionValue("hq_tech_support_dk", 0) == 0) {
            return true;
        }
        return false;
    }

    /**
     * The bitmap is recycled right after being handed to the helper, so the caller must not draw
     * or reuse it afterwards; when the helper is absent the bitmap is left untouched.
     */
    public static void syncBitmap(String messageString, Bitmap bitmap) {
        if (mWearableApiHelp != null) {
            mWearableApiHelp.putBitmap(messageString, bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            AppLogger.error("AM_WEAR", "MiddlewareProxy_syncBitmap():mWearConnectionManager is null");
        }
    }

    public static void syncData(String messageString, String messageName, String value) {
        if (mWearableApiHelp != null) {
            mWearableApiHelp.putData(messageString, messageName, value);
        } else {
            AppLogger.error("AM_WEAR", "MiddlewareProxy_syncBitmap():mWearConnectionManager is null");
        }
    }

    @Deprecated
    public static void syncSelfStock(String[] stockCodes, String[] stockNames, String[] stockMarkets) {
        HXStorageService.updateSelfStockOrder(stockCodes, stockNames, stockMarkets);
    }

    public static String transformNewstockCode(String code) {
        // Only six-character codes matching one of the six prefixes are rewritten. For example
        // "730123" becomes "600123".
        if (!TextUtils.isEmpty(code) && Pattern.compile("^(730|732|780|741|736|791)[\\d]{3}$").matcher(code).find()) {
            String newstockCodePre = code.substring(0, 3);
            String newstockCodeEnd = code.substring(3, 6);
            code = codeTransMap.get(newstockCodePre) + newstockCodeEnd;
        }
        return code;
    }

    /**
     * Posts an empty message 50 to the activity handler; nothing is sent when no handler is
     * available.
     */
    public static void tryShowNextHexinDialog() {
        if (getActivityHandler() != null) {
            Message.obtain(getActivityHandler(), 50).sendToTarget();
        }
    }

    public static void unSubscribe(int pageID) {
        SubscribeManager.getInstance().removeSubscribeInfo(pageID);
        RequestCallbackUtils.unregister(pageID);
    }

    /**
     * The receiver's id comes from RequestCallbackUtils.register, and its subscription and
     * callback are then removed by that id; a full callback queue is printed and nothing is
     * removed.
     */
    public static void unSubscribe(NetRequestClient receiver) {
        try {
            unSubscribe(RequestCallbackUtils.register(receiver));
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    public static void updateStockInfoToDb(EQBasicStockInfo stockInfo) {
        HXStorageService.saveStock(stockInfo);
    }

    /**
     * Renames the first self-stock item with the same code and market and stops there; the change
     * is made on the items of the returned list, and this method makes no storage call.
     */
    public static void updateStockNameInSelfStockList(EQBasicStockInfo stockInfo) {
        if (stockInfo != null && stockInfo.mStockName != null) {
            Vector<StockListItem> selfvect = getSelfStockInfoList();
            if (selfvect != null && selfvect.size() >= 1) {
                Iterator<StockListItem> it = selfvect.iterator();
                while (it.hasNext()) {
                    StockListItem selfStock = it.next();
                    if (selfStock.isSameStock(stockInfo.mStockCode, stockInfo.mMarket)) {
                        selfStock.stockName = stockInfo.mStockName;
                        return;
                    }
                }
            }
        }
    }

    /**
     * stockinfo must be non-null; its code, name and market are passed on.
     */
    public static boolean addSelfcode(int framId, int pageId, EQBasicStockInfo stockinfo, boolean withMarketJudge) {
        return addSelfcode(framId, pageId, stockinfo.mStockCode, stockinfo.mStockName, stockinfo.mMarket, withMarketJudge);
    }

    /**
     * withMarketJudge defaults to true.
     */
    public static boolean addSelfcode(int framId, int pageId, String stockcode, String stockname, String market) {
        return addSelfcode(framId, pageId, stockcode, stockname, market, true);
    }

    public static boolean addSelfcode(int framId, int pageId, String stockcode, String stockname, String market, boolean withMarketJudge) {
        return HXStorageService.addSelfStock(framId, pageId, stockcode, stockname, market, withMarketJudge);
    }

    @Deprecated
    public static void addSelfStock(String stockcode, String stockname, String market) {
        HXStorageService.updateSelfStock(stockcode, stockname, market);
    }

    @Deprecated
    public static void addSelfStockChangeListener(SelfStockChangeListener listener) {
        HXStorageService.addListener(listener);
    }

    /**
     * Like subscribeRequest, but the request is only added to the buffer rather than sent.
     */
    public static void addSubscribeRequestToBuff(int frameid, int coreid, int pageid, String page, int[] pagecbs, List<EQBasicStockInfo> mSubInfos, int hashcode) {
        SubscribeManager.getInstance().addSubscribeInfo(pageid, mSubInfos, pagecbs, hashcode);
        addRequestToBuffer(frameid, coreid, pageid, page);
    }

    /**
     * Copies whichever struct the current tab selects, possibly null, into the backup slot.
     */
    public static void backupTitleLabelListStruct() {
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setBackupTitileLableListStruct(getTitleLabelListStruct());
        }
    }

    /**
     * An empty or null phone does nothing. ACTION_DIAL only opens the dialer with the number
     * filled in; it does not place the call.
     */
    public static void callPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            TelephonyManager telManager = (TelephonyManager) HexinApplication.getHxApplication().getSystemService("phone");
            if (telManager.getPhoneType() != 0) {
                Intent mIntent = new Intent("android.intent.action.DIAL");
                mIntent.setData(Uri.parse("tel:" + phone));
                // Started from whichever activity is current. Phone type 0 is PHONE_TYPE_NONE,
                // which gets a toast instead.
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    activity.startActivity(mIntent);
                }
            } else {
                ToastUtil.makeText(HexinApplication.getHxApplication(), "\u8be5\u8bbe\u5907\u4e0d\u80fd\u62e8\u6253\u7535\u8bdd", 2000, 4).show();
            }
        }
    }

    /**
     * Message 15 cancels, while dismissProgressbar sends 14 and showProgressbar 13.
     */
    public static void cancelProgressbar() {
        Message msg = Message.obtain();
        msg.what = 15;
        if (getActivityHandler() != null) {
            getActivityHandler().sendMessage(msg);
        }
    }

    @Deprecated
    public static boolean checkAndAddSelfStockToCache(EQBasicStockInfo stockInfo) {
        return HXStorageService.containsStock(stockInfo);
    }

    /**
     * Acts only on a Hexin whose window currently has FLAG_FULLSCREEN (1024) set, then clears it
     * together with 512.
     */
    public static void clearHexinFullScreenFlag() {
        Activity hAc = getCurrentActivity();
        if ((hAc instanceof Hexin) && (hAc.getWindow().getAttributes().flags & 1024) == 1024) {
            Hexin hxAc = (Hexin) hAc;
            hxAc.getWindow().clearFlags(1024);
            hxAc.getWindow().clearFlags(512);
        }
    }

    public static void clearRequestPageList() {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.clearRequestPageList();
        }
    }

    @Deprecated
    public static void clearSelfCodeList() {
        HXStorageService.resetSelfStockManager();
    }

    /**
     * Runs at once: user info is cleared, hangqing exit is flagged, and the current server is
     * reconnected with argument 0.
     */
    public static void clearUserAllMsg() {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.clearUserInfo();
            setExitHangqing(true);
            service.getCommunicationManager().reConnectCurrentServer(0);
        }
    }

    /**
     * Unlike clearUserAllMsg, this waits 1000 ms before resetting app state and reconnecting, and
     * uses the service instance captured now, not whatever exists when the delay ends.
     */
    public static void clearUserInfo() {
        final CommunicationService serviceTemp = CommunicationService.getCommunicationService();
        if (serviceTemp != null) {
            ThreadUtils2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    serviceTemp.restAppState();
                    serviceTemp.getCommunicationManager().reConnectCurrentServer(0);
                }
            }, 1000L);
        }
    }

    /**
     * 清除WEAR
     */
    public static void clearWearResourceIfNeeded() {
        // Runs only while the connection manager exists and has no connected nodes;
        // mWearableApiHelp is used without a test because initWearResourceManager creates it
        // together with the connection manager.
        if (mWearConnectionManager != null && !mWearConnectionManager.haveConnectedNodes()) {
            removeAuthProcessListener(mWearConnectionManager);
            mWearConnectionManager = null;
            mWearableApiHelp.disconnect();
            mWearableApiHelp = null;
        }
    }

    /**
     * The selected type is recorded before the reconnect, so getUserSelectedServerType already
     * reports it during reconnection; nothing is recorded when the service or its manager is
     * absent.
     */
    public static void connectIndicatedServer(ServerInfo server, int connectType) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            CommunicationManager manager = service.getCommunicationManager();
            if (manager != null) {
                recordUserSelectedServerType(connectType);
                manager.reConnectIndicatedServer(server, connectType, true, true);
            }
        }
    }

    @Deprecated
    public static void delAllSearchLogData(Runnable callback) {
        HXStorageService.clearLogs(callback);
    }

    public static void delXinSBSearchLogData(Runnable callback) {
        HXStorageService.trimSearchHistory(callback);
    }

    @Deprecated
    public static void deleteSelfStock(String stockcode, String market) {
        HXStorageService.updateSelfStock(stockcode, market);
    }

    public static boolean deleteSelfcode(int framId, int pageId, EQBasicStockInfo stockinfo, boolean withMarketJudge) {
        return deleteSelfcode(framId, pageId, stockinfo.mStockCode, stockinfo.mMarket, withMarketJudge);
    }

    public static boolean deleteSelfcode(int framId, int pageId, String stockcode, String market) {
        return deleteSelfcode(framId, pageId, stockcode, market, true);
    }

    public static boolean deleteSelfcode(int framId, int pageId, String stockcode, String market, boolean withMarketJudge) {
        return HXStorageService.deleteSelfStock(framId, pageId, stockcode, market, withMarketJudge);
    }

    public static void deleteStockByCodeFromStockListCache(String code) {
        HXStorageService.removeCachedStock(code);
    }

    /**
     * Only these three fields are reset; the function manager, mobile data cache and wear objects
     * remain, and getHangqingConfigManager builds a new manager on its next call.
     */
    public static void destroy() {
        mConfigManager = null;
        mRuntimeDataManager = null;
        mHangqingConfigManager = null;
    }

    public static void dismissProgressbar() {
        Message msg = Message.obtain();
        msg.what = 14;
        if (getActivityHandler() != null) {
            getActivityHandler().sendMessage(msg);
        }
    }

    /**
     * The site bean goes into msg.setData under the key "notifacation_id" with message 27.
     */
    public static void dispatchNotification(EQSiteInfoBean siteBean) {
        Message msg = Message.obtain();
        msg.what = 27;
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("notifacation_id", siteBean);
        msg.setData(dataBundle);
        if (getActivityHandler() != null) {
            getActivityHandler().sendMessage(msg);
        }
    }

    public static void executorAction(EQAction action) {
        EQActionExecutor.executorAction(action);
    }

    public static boolean exitHangqing() {
        return mExitHangqing;
    }

    @Deprecated
    public static String getStockMarket(String code) {
        return HXStorageService.queryStockCache(code);
    }

    /**
     * Code and outer market are joined and tested with endsWith against the filter array; the
     * first hit returns the market code at the same index of the second array, so the two arrays
     * must stay aligned. Code "1" with market "2" gives "12", which matches a filter entry "12" or
     * "2". Without a hit the storage lookup decides. A current activity is needed for the
     * resources.
     */
    public static String getStockMarket(String code, String marketOuter) {
        String codeMarket = code + marketOuter;
        String[] filterCodeMarket = getActivity().getResources().getStringArray(R.array.weituo_chicang_same_code_filter);
        String[] filterMarketCodes = getActivity().getResources().getStringArray(R.array.weituo_chicang_same_code_marketcode);
        for (int i = 0; i < filterCodeMarket.length; i++) {
            if (codeMarket.endsWith(filterCodeMarket[i])) {
                return filterMarketCodes[i];
            }
        }
        return HXStorageService.getMarketCode(code, marketOuter);
    }

    @Deprecated
    public static String getStockMarketByCodeAndName(EQBasicStockInfo stock) {
        return HXStorageService.getStockMarket(stock);
    }

    public static String getStockName(EQBasicStockInfo stockInfo) {
        return HXStorageService.getStockName(stockInfo);
    }

    @Deprecated
    public static Cursor queryWithSql(String sql) {
        return HXStorageService.queryCursorBySql(sql);
    }

    /**
     * isAutoRequest is fixed to true; the six-argument form lets the caller choose.
     */
    public static void request(int frameid, int pageid, int coreid, int requestId, String request) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.request(frameid, pageid, coreid, requestId, request, true, false, false);
        }
    }

    public static void request(int frameid, int pageid, int instanceid, int requestId, String request, boolean isAutoRequest) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.request(frameid, pageid, instanceid, requestId, request, isAutoRequest, false, false);
        }
    }

    public static void requestStopRealTimeData(int requestMode) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.requestStopRealTimeData(requestMode);
        }
    }

    public static void requestStopRealTimeData(EQPageNode node) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.requestStopRealTimeData(node);
        }
    }

    /**
     * Wraps a String request in a NetWorkClientTask whose data delegate is registered before the
     * first send; request() runs at once and can be called again later on the returned task.
     */
    public static NetWorkClientTask request(final int frameid, final int pageid, final int instanceid, final String requestText, DataReceiver2 dataHandleDelegat, final boolean isNeedGetInstanceID, final boolean isClearBufferPvector, final boolean isForRequestInBgTemp, final boolean isRequestInBackground) {
        NetWorkClientTask task = new NetWorkClientTask() {
            // Each call registers the task again with RequestCallbackUtils and uses that id; a
            // full queue gives -1, which is then sent as the instance id.
            private int getInstanceId() {
                try {
                    return RequestCallbackUtils.register(this);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                    return -1;
                }
            }

            @Override
            public void request() {
                // isNeedGetInstanceID chooses between that fresh id and the fixed instanceid
                // passed in, and the send goes through the seven-argument String request.
                MiddlewareProxy.request(frameid, pageid, isNeedGetInstanceID ? getInstanceId() : instanceid, requestText, isClearBufferPvector, isForRequestInBgTemp, isRequestInBackground);
            }
        };
        task.registerDataHandleDelegat(dataHandleDelegat);
        task.request();
        return task;
    }

    public static void request(int framId, int coreId, int pageID, byte[] pack, int len, int requestId, boolean withMarketJudge, boolean isAutoRequest, boolean isRequestInBackground) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.request(framId, coreId, pageID, pack, len, requestId, withMarketJudge, isAutoRequest, isRequestInBackground);
        }
    }

    public static void request(int frameId, int coreID, int pageID, byte[] pack, int len, int requestId, boolean withMarketJudge, boolean isAutoRequest, boolean isRequestInBackground, int cacheTime) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.request(frameId, coreID, pageID, pack, len, requestId, withMarketJudge, isAutoRequest, isRequestInBackground, cacheTime);
        }
    }

    /**
     * Defaults isRequestInBackground to true.
     */
    public static void request(int frameId, int coreID, int pageID, String pack, boolean isClearBufferPvector, boolean isForRequestInBgTemp) {
        request(frameId, coreID, pageID, pack, isClearBufferPvector, isForRequestInBgTemp, true);
    }

    /**
     * 65536 goes in the slot where the eight-argument form passes nextReqPageId.
     */
    public static void request(int frameId, int coreID, int pageID, String pack, boolean isClearBufferPvector, boolean isForRequestInBgTemp, boolean isRequestInBackground) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.request(frameId, coreID, pageID, 65536, pack, isClearBufferPvector, isForRequestInBgTemp, isRequestInBackground);
        }
    }

    public static void request(int frameId, int coreID, int pageID, String pack, boolean isClearBufferPvector, boolean isForRequestInBgTemp, boolean isRequestInBackground, int nextReqPageId) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.request(frameId, coreID, pageID, nextReqPageId, pack, isClearBufferPvector, isForRequestInBgTemp, isRequestInBackground);
        }
    }

    /**
     * Buffers the request without sending it; addSubscribeRequestToBuff relies on this.
     */
    public static void addRequestToBuffer(int framId, int coreId, int accountIndex, String pushData) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.addRequestToBuffer(framId, coreId, accountIndex, pushData);
        }
    }

    public static void clearRequestPageList(int framId) {
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service != null) {
            service.clearRequestPageList(framId);
        }
    }
}
