/*
 * Reads an update list, filelist.xml in the app's internal files directory, into fileList with an
 * XML pull parser. It compares the entry at autoUpdateIndex with the running app's version and,
 * through MiddlewareProxy frame actions, shows a friendly prompt, a forced prompt, or one chosen
 * by trading hours. On acceptance it records the list through AutoUpdateDBController and starts
 * downloads through the AppDownloadManager singleton. Results come back either as
 * DownloadListener2 callbacks on this object or as messages to mHandler. parseFileListFile must
 * run first, because it fills fileList and the version fields and sets mFileStruct, which
 * isUpgradeForce and the prompt methods read.
 */
package com.evtanix.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.AppDownloadManager;
import unnamed.DownloadListener2;
import unnamed.FileItem;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils4;

/**
 * 负责文件升级，完成文件下载和异常处理
 */

public class FileListManager implements DownloadListener2 {
    /** 应用内部文件路径 */
    public String filesPath;

    /** 文件列表，由服务端提供 */
    public Vector<FileItem> fileList = new Vector<>();

    /** 处理文件存储的Sql操作 */
    public AutoUpdateDBController sql;

    /** 文件列表中当前升级项的索引 **/
    public int autoUpdateIndex = 0;

    /** 温馨提示升级的更新ID **/
    public String updateId = "";

    /** 文件途径描述，如是否为强制升级 **/
    public String userPurpose = "";

    /**
     * Receives progress from onNotifyProgress and is handed to handleDownloadFinish. onDestroy
     * clears it only when it is a HexinNotifyDownloadListener.
     */
    public FriendlyUpgradeListener onFriendlyUpgradeListener;

    /** 服务端文件列表的协议版本 **/
    public String newProtocol = "1";

    /** 服务端下发的版本号 **/
    public String newVersion = "0";
    /**
     * Zero means the server sent no usable versioncode, because non-numeric text is parsed to 0.
     * The version checks then compare version names instead.
     */
    public int newVersionCode = 0;

    /** 标记当前APP版本号 **/
    public String appVersion = getPackageVersionName();
    /**
     * Both app version fields are set by field initializers, before the constructor body calls
     * init. appVersion comes from getPackageVersionName, so it is "0" if the package lookup fails.
     */
    public int appVersionCode = MiddlewareProxy.getmRuntimeDataManager()
            .getVersionCode();

    /** 文件唯一文件夹名称 */
    public static final String FOLDER = "10jqka";

    public static final String currentProtocol = "1";

    /** 需要更新apk */
    public boolean needUpgradeApp;

    /** 缓存目录 **/
    public String cachePath;

    /** 是否正在下载 **/
    public boolean allreadyInDownLoad;

    // ================================= 标签定义 =======================================//

    /** 消息标签 */
    public static final String TAG_MESSAGE = "msg";

    // ================================= 标签定义 完毕 ====================================//

    // ================================= 属性值定义 =====================================//
    /** 文件类型：APK */
    public static final String FILE_TYPE_APP = "exe";

    /** 文件类型：TXT */
    public static final String FILE_TYPE_TXT = "txt";

    /** 文件类型：SQLite数据库文件 */
    public static final String FILE_TYPE_SQL = "sql";

    /** 文件类型：IMG */
    public static final String FILE_TYPE_IMG = "img";

    /** 文件操作：增加 */
    public static final String FILE_OPTION_ADD = "add";

    /** 文件操作：修改 */
    public static final String FILE_OPTION_MODIFY = "modify";

    /** 文件操作：删除 */
    public static final String FILE_OPTION_DEL = "del";

    /** 文件应用场合：升级文件 */
    public static final String FILE_PURPOSE_UPGRADE = "upgrade";

    /** 文件应用场合：升级文件 */
    public static final String FILE_PURPOSE_UPGRADE_UNTRA = "upgrade_untra";

    /** 文件应用场合：强制升级 */
    public static final String FILE_PURPOSE_UPGRADE_F = "upgrade_f";

    /** 就绪状态 */
    public static final String FILE_STATE_READY = "0";

    /** 下载状态 */
    public static final String FILE_STATE_DOWNLOADING = "1";

    // ================================= 属性值定义 完毕 ====================================//

    /** 文件对象 */
    public FileItem mFileStruct;

    /**
     * Returns true only when the versions differ and the current entry's purpose is upgrade_f. The
     * versions differ when a nonzero server code differs from appVersionCode, or when a non-empty
     * server name differs from appVersion; && binds tighter than ||. Example: code 0, newVersion
     * "5.1", appVersion "5.0", purpose "upgrade_f" gives true, while purpose "upgrade_untra" gives
     * false. Before showUpdateDialog sets mFileStruct, the result is always false.
     */
    public boolean isUpgradeForce() {
        boolean isUpGradeFront = false;// 是否强制更新
        // 根据版本号
        if (newVersionCode != 0 && appVersionCode != newVersionCode
                || !TextUtils.isEmpty(newVersion) && !appVersion.equals(newVersion)) {
            if (mFileStruct != null
                    && FILE_PURPOSE_UPGRADE_F.equals(mFileStruct.getPurpose())) {
                isUpGradeFront = true;
            }
        }
        return isUpGradeFront;
    }

    /**
     * Bound to the main looper so dialogs and DB finish handling run on the UI thread. It is
     * passed to HexinNotifyDownloadListener in acceptUpgradeFriendly, which reports through it
     * instead of through this class's callbacks.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A what of 0 carries the finished file's directory and name in the Bundle
                    // keys "path" and "filename".
                    Bundle data = msg.getData();
                    String filePath = (String) data.get("path");
                    String filename = (String) data.get("filename");
                    // The flag is cleared before finish handling, so a later parseFileListFile is
                    // no longer blocked by the "already downloading" guard.
                    allreadyInDownLoad = false;
                    // 文件下载完成后处理
                    sql.handleDownloadFinish(filePath, filename, onFriendlyUpgradeListener,
                            fileList);
                    break;
                case -1:
                    allreadyInDownLoad = false;
                    int code = msg.arg1;
                    // Error code 5 is passed over silently. Any other code shows its message
                    // through showDialog, which also dismisses the progress bar.
                    if (code != 5) {
                        String msgstring = DownloadListener2.DownloadErrorCode.getErrorMessage(msg.arg1);
                        showDialog(msgstring);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * init needs MiddlewareProxy.getActivity() to return an activity, because it calls getFilesDir
     * on it directly.
     */
    public FileListManager() {
        super();
        // 初始化路径名
        init();
    }

    /**
     * 初始化文件路径名
     */
    public void init() {
        Context context = MiddlewareProxy.getActivity();
        // checkFileListFileExists looks for filelist.xml under filesPath. cachePath is handed to
        // replaceFileRecord and becomes the download directory in the friendly flow.
        filesPath = context.getFilesDir().getPath();
        cachePath = context.getCacheDir().getPath();
        // A new DB controller is created on each init call. onDestroy closes it through closeAll.
        sql = new AutoUpdateDBController();
    }

    /**
     * 加载本地文件
     * 
     * @param filename 文件名
     */
    public void loadFilelistFromFile(String filename) {
        // If FileUtils yields a null stream, the parser returns at once and fileList keeps its
        // previous contents.
        InputStream is = FileUtils.getFileInputStream(filename);
        parserFileListFromXml(is);
    }

    /**
     * 显示提示信息
     * 
     * @param msg
     */
    public void showDialog(String msg) {
        // Every error path that reports through here also ends any visible progress bar.
        MiddlewareProxy.showDialog("提示", msg);
        MiddlewareProxy.dismissProgressbar();
    }

    /**
     * 判断是否需要升级（版本比较），然后显示提示
     */
    public void parseFileListFile() {
        // Starts out true. Parsing may clear it, either when a msg tag is shown or when a
        // foreground check finds an empty list. The non-web branch below then stops.
        needUpgradeApp = true;
        if (checkFileListFileExists()) {
            loadFilelistFromFile("filelist.xml");

            // When the function setting equals 10000, a prompt appears whenever the versions
            // differ. This ignores needUpgradeApp, allreadyInDownLoad and the luanch_check_update
            // switch.
            if (MiddlewareProxy.getFunctionManager().getInt(
                    "is_qs_web_upgrade", 0) == 10000) {
                if (fileList != null && fileList.size() > 0) {
                    // The selected entry's version becomes the shared newVersion and
                    // newVersionCode. isUpgradeForce and showFriendlyUpdateDialog read these
                    // later.
                    newVersion = fileList.get(autoUpdateIndex).getAppVersion();
                    newVersionCode = fileList.get(autoUpdateIndex).getVersionCode();
                    // A nonzero server code takes precedence. Example: server code 120 and app
                    // code 118 prompt even if the names match. Server code 0 with name "5.1"
                    // against app "5.0" also prompts.
                    if (newVersionCode != 0) {
                        if (appVersionCode != newVersionCode) {
                            showUpdateDialog();
                        }
                    } else {
                        if (!appVersion.equals(newVersion)) {
                            showUpdateDialog();
                        }
                    }
                }
            } else {
                // This branch prompts only if parsing left needUpgradeApp true and no download is
                // running.
                if (fileList != null && fileList.size() > 0 && needUpgradeApp
                        && !allreadyInDownLoad) {
                    newVersion = fileList.get(autoUpdateIndex).getAppVersion();
                    newVersionCode = fileList.get(autoUpdateIndex).getVersionCode();

                    // This local shadows the field of the same name, so the comparison below never
                    // changes the field.
                    boolean needUpgradeApp = false;
                    if (newVersionCode != 0) {
                        if (appVersionCode != newVersionCode) {
                            needUpgradeApp = true;
                        }
                    } else {
                        if (!appVersion.equals(newVersion)) {
                            needUpgradeApp = true;
                        }
                    }

                    if (needUpgradeApp) {
                        // 请求更新
                        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                        if (functionManager != null
                                && functionManager.getInt("luanch_check_update", 1) == 1) {
                            showUpdateDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示升级对话框
     */
    private void showUpdateDialog() {
        // Sets mFileStruct to the chosen entry, which the prompt methods and isUpgradeForce then
        // read. A purpose matching none of the three constants shows nothing.
        if (null == fileList || fileList.isEmpty())
            return;
        mFileStruct = fileList.get(autoUpdateIndex);
        if (mFileStruct == null)
            return;
        String userPurpose = mFileStruct.getPurpose();
        if (userPurpose.equals(FileListManager.FILE_PURPOSE_UPGRADE)) {
            showFriendlyUpdateDialog(userPurpose);
        } else if (userPurpose.equals(FileListManager.FILE_PURPOSE_UPGRADE_F)) {
            showForceUpdateDialog();
        } else if (userPurpose.equals(FileListManager.FILE_PURPOSE_UPGRADE_UNTRA)) {
            // 强制升级，区分当前环境是否为交易时间段。
            if (isInTradePeriod()) {
                showFriendlyUpdateDialog(userPurpose);
            } else {
                showForceUpdateDialog();
            }
        }
    }

    /**
     * 是否是交易时间
     * 
     * @return
     */
    public int tradeStartHour = 9, tradeClosedHour = 15,
            tradeClosedMinute = 30;

    /**
     * Returns true Monday to Friday from 09:00 to 15:29 device-local time, using only the weekday
     * and the clock. Examples: Wednesday 15:29 gives true, Wednesday 15:30 gives false, Saturday
     * 10:00 gives false.
     */
    public boolean isInTradePeriod() {
        int hourOfMinute = 0;
        int hourOfDay = 0;
        // 初始化Calendar
        Calendar now = Calendar.getInstance();
        hourOfMinute = now.get(Calendar.MINUTE);// 分
        hourOfDay = now.get(Calendar.HOUR_OF_DAY);// 时
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        // 若果是周末就不用判断开始时间和结束时间了。
        if (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY) {
            if (hourOfDay >= tradeStartHour && hourOfDay <= tradeClosedHour) {// 开盘时间
                // tradeClosedMinute - 1 is 29, so in the closing hour only minutes 0 to 29 count
                // as trading.
                if (hourOfDay == tradeClosedHour && hourOfMinute > (tradeClosedMinute - 1)) {// 收盘小时
                    return false;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * 显示强制更新对话框
     */
    private void showForceUpdateDialog() {
        // 重置升级提示时间
        if (HexinApplication.getHxApplication() != null) {
            // Zeroing the friendly timestamp makes the next friendly check see at least 24 hours
            // elapsed. A friendly prompt is then due again at once.
            SharedPrefUtils.saveLong(HexinApplication.getHxApplication(),
                    "_sp_syn_time_after_auth_success",
                    "syn_auto_update", 0L);
        }

        if (HexinApplication.getHxApplication() != null) {
            SharedPrefUtils.saveLong(HexinApplication.getHxApplication(),
                    "_sp_syn_time_after_auth_success",
                    "syn_auto_update_friendly", 0L);
        }

        // Opens frame 2050 with a type-26 parameter carrying the entry's tip text. The frame is
        // executed with the UI-thread flag set to false.
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2050);
        RuntimeParam runtimeParam = new RuntimeParam(26, mFileStruct.getTip());
        eqGotoFrameAction.setRuningInUIThread(false);
        eqGotoFrameAction.setParam(runtimeParam);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }

    /**
     * 显示温馨提示更新对话框
     * 
     * @param purpose
     */
    private void showFriendlyUpdateDialog(String purpose) {
        // The friendly prompt is throttled. It shows when newVersion differs from the last version
        // prompted, or when 24 hours (86,400,000 ms) have passed since the last prompt. Example:
        // same version shown 10 hours ago means skip; a new version means show now.
        long lastTime = SharedPrefUtils.getLong(HexinApplication.getHxApplication(),
                "_sp_syn_time_after_auth_success", "syn_auto_update_friendly");
        long currentTime = System.currentTimeMillis();
        long duringTime = currentTime - lastTime;
        boolean isFriendlyTimeOut = duringTime >= 24 * 3600 * 1000;
        String spVersion = SharedPrefUtils.getString(HexinApplication.getHxApplication(),
                "_sp_syn_time_after_auth_success", "syn_auto_update_friendly_version");

        // 版本号相同 但是超过提示间隔时间要提醒 或者版本号不一样
        if (newVersion.equals(spVersion) && !isFriendlyTimeOut) {

        } else {
            if (HexinApplication.getHxApplication() != null) {
                // The time and version are saved before the frame opens. Another call for the same
                // version within 24 hours is then suppressed.
                SharedPrefUtils.saveLong(HexinApplication.getHxApplication(),
                        "_sp_syn_time_after_auth_success", "syn_auto_update_friendly",
                        System.currentTimeMillis());
            }
            if (HexinApplication.getHxApplication() != null) {
                SharedPrefUtils.saveString(HexinApplication.getHxApplication(),
                        "_sp_syn_time_after_auth_success", "syn_auto_update_friendly_version",
                        newVersion);
            }
            EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2052);
            // Frame 2052 receives a two-element array: the entry's tip, then its download url.
            RuntimeParam runtimeParam = new RuntimeParam(35, new String[] {
                    mFileStruct.getTip(), mFileStruct.getUrl()
            });
            eqGotoFrameAction.setRuningInUIThread(false);
            eqGotoFrameAction.setParam(runtimeParam);
            MiddlewareProxy.executorAction(eqGotoFrameAction);
        }
        // For upgrade_untra, the "syn_auto_update" timestamp is zeroed even when the prompt itself
        // was throttled.
        if (purpose.equals(FILE_PURPOSE_UPGRADE_UNTRA)) {
            if (HexinApplication.getHxApplication() != null) {
                SharedPrefUtils.saveLong(HexinApplication.getHxApplication(),
                        "_sp_syn_time_after_auth_success",
                        "syn_auto_update", 0L);
            }
        }
    }

    /**
     * 无SD卡，无法升级
     */
    private void showNeedSdcardDialog() {
        // Reached only from the accept methods, and only when isBackGround is false.
        Activity activity = MiddlewareProxy.getActivity();
        String title = activity.getString(R.string.notice);
        String message = activity.getString(R.string.needSdcard);
        String ok = activity.getString(R.string.label_ok_key);

        DialogFactory.createSimpleDialog(
                activity,
                title,
                message,
                ok).show();
    }

    /**
     * 是否在后台，非主动检查时为true，主动检查时设置为false
     */
    public boolean isBackGround = true;

    /**
     * Defaults to true. While true, the parser ignores msg tags and skips the "no new version"
     * dialog, and the accept methods skip the SD card dialog.
     */
    public boolean isBackGround() {
        return isBackGround;
    }

    public void setBackGround(boolean isBackGround) {
        this.isBackGround = isBackGround;
    }

    /**
     * 文件列表文件是否存在于应用内部文件路径下
     * 
     * @return 存在返回true
     */
    private boolean checkFileListFileExists() {
        // Only existence is checked; an empty or unreadable file still passes and is left to the
        // parser.
        String fileName = filesPath + File.separator + "filelist.xml";
        File f = new File(fileName);
        if (f.exists())
            return true;
        return false;
    }

    /**
     * 解析文件列表XML，填充文件列表
     * 
     * @param in 文件列表输入流
     */
    public void parserFileListFromXml(InputStream in) {
        // A null stream returns before the try, so there is nothing to close. Every other path,
        // including the early returns on msg, closes the stream in finally.
        if (in == null) {
            return;
        }
        FileItem e = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            // 设置输入流。
            pullParser.setInput(in, "UTF-8");
            // getName returns null for non-tag events, which is why every tag check is written as
            // "literal".equals(tag).
            for (int event = pullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullParser
                    .next()) {

                // 标签名
                String tag = pullParser.getName();

                switch (event) {

                    case XmlPullParser.START_TAG:
                        // 遇到根标签.
                        if ("filelist".equals(tag)) {
                            // Stores the root's protocol attribute as given; this is null when the
                            // attribute is missing.
                            newProtocol = pullParser.getAttributeValue(null, "protocol");
                        }
                        // 遇到消息标签
                        else if (TAG_MESSAGE.equals(tag)) {
                            // 静默模式下，将不再接受信息提示。
                            if (isBackGround()) {
                                // In background mode a msg tag ends parsing quietly. Any file
                                // entries already read stay in fileList.
                                return;
                            }
                            // In the foreground, the server message replaces the update. Parsing
                            // stops here, so later file entries are not read, and needUpgradeApp
                            // is cleared.
                            String msgString = pullParser.nextText();
                            needUpgradeApp = false;
                            showDialog(msgString);
                            return;
                        } else if ("file".equals(tag)) {
                            // Each file element starts a new item. Child tags seen before any file
                            // element find e null and are dropped. nextText advances the parser to
                            // each child's end tag.
                            e = new FileItem();
                        } else// 遇到文件类型标签
                        if ("type".equals(tag)) {
                            String value = pullParser.nextText();
                            if (e != null)
                                e.setType(value);
                        } else // 遇到更新ID标签
                        if ("updateid".equals(tag)) {
                            String value = pullParser.nextText();
                            if (e != null) {
                                // updateid is stored on the manager, not on the item. With several
                                // files, the last value read wins.
                                updateId = value;
                            }
                        } else // 遇到app版本标签
                        if ("appletversion".equals(tag)) {
                            String value = pullParser.nextText();
                            if (e != null)
                                e.setAppVersion(value);
                        } else// 版本号：versioncode
                        if ("versioncode".equals(tag)) {
                            if (e != null) {
                                String value = pullParser.nextText();
                                // Non-numeric text becomes version code 0, which makes the version
                                // checks fall back to the appletversion name.
                                if (StringUtils4.isNumeric(value)) {
                                    e.setVersionCode(Integer.valueOf(value));
                                } else {
                                    e.setVersionCode(0);
                                }
                            }
                        } else// 遇到操作标签
                        if ("option".equals(tag)) {
                            String value = pullParser.nextText();
                            if (e != null)
                                e.setOption(value);
                        } else // 遇到应用场合标签
                        if ("purpose".equals(tag)) {
                            String value = pullParser.nextText();
                            if (e != null)
                                e.setPurpose(value);
                        } else// 遇到文件名标签
                        if ("filename".equals(tag)) {
                            String value = pullParser.nextText();
                            if (e != null)
                                e.setFilename(value);
                        } else // 遇到URL标签
                        if ("url".equals(tag)) {
                            String value = pullParser.nextText();
                            if (e != null) {
                                e.setUrl(value);
                            }
                        } else // 遇到提示标签
                        if ("tip".equals(tag)) {
                            String value = pullParser.nextText();
                            if (e != null) {
                                e.setTip(value);
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        // 遇到文件结束标签
                        if ("file".equals(tag)) {
                            // An item enters the list only when its closing file tag is reached. A
                            // document cut off mid-file never adds that item.
                            fileList.add(e);
                        }
                        break;

                    case XmlPullParser.START_DOCUMENT:
                        // The first event after setInput is START_DOCUMENT, so each parse replaces
                        // the previous list instead of appending to it.
                        fileList.removeAllElements();
                        break;

                }

            }
            // A foreground check that ends with no entries tells the user there is no new version,
            // and clears needUpgradeApp so no prompt follows.
            if (!isBackGround()) {
                if (fileList == null || fileList.size() == 0) {
                    Activity activity = MiddlewareProxy.getActivity();
                    String msgString = activity.getString(R.string.str_check_nonewversion);
                    needUpgradeApp = false;
                    showDialog(msgString);

                }
            }
        } catch (XmlPullParserException e1) {
            // Any parse or read failure empties fileList, so callers see no update instead of a
            // partial list.
            e1.printStackTrace();
            fileList.removeAllElements();
        } catch (IOException e1) {
            e1.printStackTrace();
            fileList.removeAllElements();
        } catch (Exception e1) {
            e1.printStackTrace();
            fileList.removeAllElements();
        } finally {
            try {
                in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取当前apk版本
     */
    private String getPackageVersionName() {
        // Falls back to "0" when the package lookup throws NameNotFoundException.
        String packageName = HexinApplication.getHxApplication().getPackageName();
        String version = "0";
        try {
            PackageInfo packageInfo = HexinApplication
                    .getHxApplication()
                    .getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 在接受升级后，开始下载apk
     */
    public void acceptUpgrade() {
        // 0 ，sdcard不存在，
        if (FileUtils.getExternalStoragePath() == null
                || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // External storage must have a path and be mounted. Otherwise nothing is downloaded,
            // and only a foreground check shows the SD card dialog.
            if (!isBackGround()) {
                showNeedSdcardDialog();
            }
            return;
        }
        // The order matters. Downloads are unpaused, old DB records are cleared, and then the list
        // is rewritten before any download starts.
        if (fileList != null && fileList.size() > 0) {
            // 恢复下载进度
            AppDownloadManager.getInstance().setPaused(false);
            // 1。清空文件列表
            sql.clearFileList();
            // 2。用最新的内容覆盖
            fileList = sql.replaceFileRecord(fileList, cachePath);
            // 3。开始文件升级下载！！！
            downloadFiles(fileList, this);
        }
    }

    /**
     * 开始温馨提示升级
     */
    public void acceptUpgradeFriendly() {
        // 0 ，sdcard不存在，
        if (FileUtils.getExternalStoragePath() == null
                || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!isBackGround()) {
                showNeedSdcardDialog();
            }
            return;
        }
        // Unlike acceptUpgrade, only element 0 is downloaded, and only when its option is add or
        // modify. Its listener reports through mHandler.
        if (fileList != null && fileList.size() > 0) {
            // 恢复下载进度
            AppDownloadManager.getInstance().setPaused(false);
            // 1。清空文件列表
            sql.clearFileList();
            // 2。用最新的内容覆盖
            fileList = sql.replaceFileRecord(fileList, cachePath);
            // 3。开始文件升级下载！！！
            FileItem fileStruce = fileList.get(0);

            if (fileStruce != null
                    && (FileListManager.FILE_OPTION_ADD.equalsIgnoreCase(fileStruce.getOption()) || FileListManager.FILE_OPTION_MODIFY
                            .equalsIgnoreCase(fileStruce.getOption()))) {
                EQSiteInfoBean siteInfoBean = HexinUtils
                        .buildEQSiteInfoBean(fileList.get(0).getUrl(), fileList
                                .get(0).getFilename());
                if (siteInfoBean != null) {
                    // 设置自动升级的路径
                    siteInfoBean.setFilePath(cachePath);
                    HexinNotifyDownloadListener hexinNotifyDownloadListener = new HexinNotifyDownloadListener(
                            mHandler,
                            MiddlewareProxy.getActivity(),
                            siteInfoBean);
                    // init on the listener runs only when the download manager accepts the
                    // download.
                    if (AppDownloadManager.getInstance().canStartDownload(siteInfoBean,
                            hexinNotifyDownloadListener)) {
                        hexinNotifyDownloadListener.init();
                    }
                }
            }
        }
    }

     /**
     * 在拒绝升级后，清空文件列表
     */
    public void refusedUpgrade() {
        // Only the DB records are cleared; the in-memory fileList stays as parsed.
        sql.clearFileList();
    }

    /**
     * 下载单个文件
     * 
     * @param bean 下载信息
     * @param listener 下载监听
     */
    public void downLoadFile(EQSiteInfoBean bean, DownloadListener2 listener) {
        // A null bean is ignored; nothing starts and no error is reported.
        if (bean != null) {
            AppDownloadManager.getInstance().startDownload(bean, listener);
        }
    }

    /**
     * 文件下载
     * 
     * @param files 文件列表
     * @param listener 下载监听
     */
    public void downloadFiles(Vector<FileItem> files, DownloadListener2 listener) {
        // Each add or modify item starts its own download with the same listener; del items and
        // unknown options start nothing. Example: [add a.apk, del b.txt, modify c.db] starts two
        // downloads.
        FileItem e = null;
        for (int i = 0; i < files.size(); i++) {
            e = files.elementAt(i);
            // 处理文件下载
            EQSiteInfoBean siteInfoBean = new EQSiteInfoBean();
            siteInfoBean.setFilePath(e.getPath());
            siteInfoBean.setSiteURL(e.getUrl());
            siteInfoBean.setFileName(e.getFilename());

            if (FileListManager.FILE_OPTION_ADD.equalsIgnoreCase(e.getOption())
                    || FileListManager.FILE_OPTION_MODIFY.equalsIgnoreCase(e.getOption())) {
                AppDownloadManager.getInstance().startDownload(siteInfoBean, listener);
            } else if (FileListManager.FILE_OPTION_DEL.equalsIgnoreCase(e.getOption())) {
                // 删除文件
            }

        }
    }

    /**
     * 接受升级
     */
    public void upgradeApp() {
        // 安装已下载的apk
        sql.installPendingApk();
    }

    /**
     * 下载进度通知
     * 
     * @param isComplete 下载是否完成
     * @param fileLenth 已下载进度
     * @param totalFileSize 文件总大小
     */
    @Override
    public void onNotifyProgress(String filename, boolean isComplete, long fileLenth, long totalFileSize) {
        // Any progress report marks a download as running. The flag is cleared again by
        // onNotifyStoped or by the handler's messages.
        allreadyInDownLoad = true;
        // 如果下载进度达到100%
        if (isComplete && fileLenth > 0) {
            EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2053);
            eqGotoFrameAction.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(eqGotoFrameAction);
        }
        else {
            if (onFriendlyUpgradeListener != null) {
                onFriendlyUpgradeListener.onDownloadProgress(filename, fileLenth, totalFileSize);
            }
        }
    }

    /**
     * 下载错误通知
     * 
     * @param code 错误类型
     */
    @Override
    public void onNotifyDownLoadError(int code, EQSiteInfoBean info) {
        // Unlike the handler path, every code is shown here, including 5, and allreadyInDownLoad
        // is left unchanged.
        String errorMessage = DownloadListener2.DownloadErrorCode.getErrorMessage(code);
        showDialog(errorMessage);
    }

    /**
     * 下载停止回调函数
     * 
     * @param isPause 是否暂停
     */
    @Override
    public void onNotifyStoped(boolean isPause) {
        // After a stop or pause, parseFileListFile may prompt again.
        allreadyInDownLoad = false;
    }

    @Override
    public void onNotifyfinish(EQSiteInfoBean info) {
        // Performs the same DB finish handling as handler message 0, but does not touch
        // allreadyInDownLoad.
        sql.handleDownloadFinish(info.getFilePath(), info.getFileName(), onFriendlyUpgradeListener,
                fileList);
    }

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public void setOnFriendlyUpgradeListener(FriendlyUpgradeListener listener) {
        onFriendlyUpgradeListener = listener;
    }

    /**
     * Releases the download manager singleton first. It then exits and drops the listener only
     * when it is a HexinNotifyDownloadListener, and closes the DB controller last.
     */
    public void onDestroy() {
        AppDownloadManager.release();
        if (null != onFriendlyUpgradeListener) {
            if (onFriendlyUpgradeListener instanceof HexinNotifyDownloadListener) {
                ((HexinNotifyDownloadListener) onFriendlyUpgradeListener).exit();
                onFriendlyUpgradeListener = null;
            }

        }
        if (sql != null) {
            sql.closeAll();
        }

    }

    public interface FriendlyUpgradeListener {
        /**
         * onNotifyProgress calls this with its own filename and byte counts for every report that
         * is not a completed one.
         */
        void onDownloadProgress(String filename, long fileLenth, long totalFileSize);

        void onDownloadfinish(String fileName, String appName); // 下载结束了
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isAllreadyInDownload() {
        return allreadyInDownLoad;
    }

    /**
     * Lets outside code set or clear the guard that parseFileListFile checks before prompting.
     */
    public void setAllreadyInDownLoad(boolean allreadyInDownLoad) {
        this.allreadyInDownLoad = allreadyInDownLoad;
    }

    /**
     * Returns the same value as currentProtocol.
     */
    public static String getProtocol() {
        return "1";
    }

}
