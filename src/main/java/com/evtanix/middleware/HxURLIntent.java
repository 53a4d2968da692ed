/*
 * Decides what happens when a WebView page asks to open a URL, and handles the parts the app
 * carries out itself. Many small predicates classify a URL by substring, and the private
 * urlLoading tests them in a fixed order; the first match runs a handler for PDFs, dialing, mail,
 * the eqhexin protocol, self-stock lists, app jumps, payments or native page jumps. URLs that
 * nothing claims are passed on: the public urlLoading overloads may rewrite them with
 * generateGphoneUrl and load them in the WebView, and urlLoadingInAds opens a browser frame. PDF
 * downloads report back through the DownloadListener2 callbacks, which share the mLoadDialog field
 * with handlePDF. JavaScript callback names parsed from URLs are stored in methodName and
 * apilayMethodName for callers to read through getters.
 */
package com.evtanix.middleware;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.onlinehall.CommonBrowserInteractive;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.cache.StockListCacheManager;
import com.evtanix.middleware.pay.MobileSecurePayer;
import com.evtanix.middleware.pay.PaySuccessOperateManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.tencent.tauth.Tencent;

import cx.hell.android.pdfview.HexinStockOpenPDFFileActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import unnamed.DecimalFormatFactory;
import unnamed.DownloadListener2;
import unnamed.AppDownloadManager;
import unnamed.AppInstallUtil;
import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.HtmlJumpHandler;
import unnamed.IntentAppInstallChecker;
import unnamed.Logger2;
import unnamed.PaySupport;
import unnamed.QsInfo;
import unnamed.QsInfoManager;
import unnamed.ScreenUtils;
import unnamed.ShareConstants;
import unnamed.SdcardUtils;
import unnamed.StatUrlBuilder;
import unnamed.StringUtils2;
import unnamed.ToastUtil;
import unnamed.WebViewUtils;

/**
 * 处理web中的html
 */
public class HxURLIntent implements DownloadListener2 {
    /**
     * Hook that callers pass to handleHexinProtocal and loadResource so they can take eqhexin
     * events before the built-in handling.
     */
    public interface UrlEventHandler {
        /**
         * pageName is the second segment of the URL path and queryParams is the query split on
         * '&', or null when there is no query; returning true skips handleWebEvent.
         */
        boolean handleEvent(String pageName, String[] queryParams, Context context);
    }

    public static final String TAG = "HxURLIntent";
    public static final String FILETYPE_PDF = "PDF";
    public static final String FOLDER = "PDF";
    /**
     * Compared with the pdf_gonggao string resource in dealSpecialPDFuRL; the marker is stripped
     * only when the two are equal.
     */
    public static final String SHENGANG_PDF = "ispdf=1";

    // 跳转应用参数
    public static final String WEBVIEW_ACTION_JUMP_TITLE = "title";
    /**
     * These prefixes are matched by jumpApplication, which cuts the values out with fixed offsets
     * of name length plus one, so renaming a prefix means changing its offset there too.
     */
    public static final String WEBVIEW_ACTION_JUMP_URL = "url";
    public static final String WEBVIEW_ACTION_JUMP_PACKAGENAME = "packageName";
    public static final String WEBVIEW_ACTION_JUMP_CLASSNAME = "className";
    // webview 交互相关
    public static final String WEBVIEW_ACTION_SOFT_SHARE = "softshare";
    public static final String WEBVIEW_ACTION_CHANGE_USER = "changeUser";
    public static final String WEBVIEW_ACTION_REFRESH_PASSPORT = "refresh_passport";

    /**
     * Return codes of isComponentJumpWtyw: a page, a page with navigation, or not a wtyw jump at
     * all.
     */
    public static final int TYPE_WTYW_PAGE = 0;
    public static final int TYPE_WTYW_PAGENAVI = 1;
    public static final int TYPE_WTYW_INVALID = -1;

    /**
     * Appended as the appver parameter by generateGphoneUrl_old, and only when the URL has no
     * appver yet; it is static and not final, so one assignment changes it for every instance.
     */
    public static String APPVER = "G037.08.55.1.32";

    /**
     * JavaScript callback name shared by handleWebClientCount, handleWebChanelJSCallback,
     * handleWebJSCallback and setMethodName; the last writer wins.
     */
    public String methodName;
    /**
     * Callback name filled in by aliPaySupport or setApilayMethodName and read back through
     * getApilayMethodName.
     */
    public String apilayMethodName;
    public boolean isSupportClientCount = false;
    public boolean isSupportAliPay = false;

    public PaySupport paySupport = PaySupport.getInstance();

    /**
     * Progress dialog of the PDF download in progress; handlePDF refuses to start another download
     * while it is showing, and the download callbacks dismiss or update it.
     */
    public Dialog mLoadDialog;
    /**
     * Taken from MiddlewareProxy when the object is built, so it may be null; PDF dialogs, toasts
     * and callbacks run against this activity rather than the activity passed to urlLoading.
     */
    public Activity mActivity = MiddlewareProxy.getHexin();

    /**
     * Returns null for null input. For the simulated-trading host or any of its subdomains it only
     * appends _ssid, and only when an SSID string is available. News and blog URLs come back
     * unchanged, and every other URL goes through generateGphoneUrl_old.
     */
    public String generateGphoneUrl(String newUrl) {
        if (newUrl == null) {
            return null;
        }
        String moniHost = Uri.parse(newUrl).getHost();
        if (moniHost != null && (moniHost.equals("moni.10jqka.com.cn") || moniHost.endsWith(".moni.10jqka.com.cn"))) {
            String ssidinfo = HexinUtils.getSSIDInfo();

            if (ssidinfo != null && !"".equals(ssidinfo)) {
                newUrl = DecimalFormatFactory.putUrlParamString(newUrl, "_ssid=", ssidinfo);
            }
            return newUrl;
        }
        if (isNewsUrl(newUrl) || newUrl.indexOf("blog.10jqka.com.cn") >= 0) {
            return newUrl;
        }
        return generateGphoneUrl_old(newUrl);
    }

    /**
     * Adds period=3 to the pay jump page. For .php pages on the main site it always adds
     * platform=gphone, then adds appver, for and qsid only when each key is missing, so values
     * already in the URL are kept. For example, a .php URL with qsid=5 keeps that qsid but gains
     * appver and for from APPVER and the QsInfo.
     */
    public String generateGphoneUrl_old(String newUrl) {
        if (newUrl.indexOf("jumptopay.php") >= 0) {
            newUrl = DecimalFormatFactory.putUrlParamString(newUrl, "period=", "3");
        }
        // 渠道处理
        QsInfo ituitui = QsInfoManager.getQsInfo();
        if (newUrl.indexOf("10jqka.com.cn/") >= 0 && newUrl.indexOf(".php") >= 0) {
            newUrl = DecimalFormatFactory.putUrlParamString(newUrl, "platform=", "gphone");
            if (newUrl.indexOf("appver=") < 0) {
                newUrl = DecimalFormatFactory.putUrlParamString(newUrl, "appver=", APPVER);
            }
            if (newUrl.indexOf("for=") < 0) {
                newUrl = DecimalFormatFactory.putUrlParamString(newUrl, "for=", ituitui.forValue);
            }
            if (newUrl.indexOf("qsid=") < 0) {
                newUrl = DecimalFormatFactory.putUrlParamString(newUrl, "qsid=", ituitui.qsId);
            }
        }
        return newUrl;
    }

    public boolean isHexinUrl(String url) {
        return HexinUtils.isHexinUrl(url);
    }

    /**
     * Matches "eqhexin" anywhere in the string, not only as the scheme, so a URL that merely
     * contains the word is also sent to handleHexinProtocal.
     */
    public boolean isHexinProtocolAction(String actionUrl) {
        return actionUrl != null && actionUrl.indexOf("eqhexin") >= 0;
    }

    /**
     * 网页加载的资源是客户端协议地址时交给客户端处理
     *
     * @return true 已处理，不再交给WebView加载
     */
    public boolean loadResource(WebView webView, Context context, String url, UrlEventHandler eventHandler) {
        // A true result means the resource was dispatched to handleHexinProtocal and must not be
        // loaded by the WebView; any other URL returns false untouched.
        if (!isHexinProtocolAction(url)) {
            return false;
        }
        handleHexinProtocal(url, context, eventHandler);
        return true;
    }

    public boolean isGgtPermissionAction(String actionUrl) {
        return actionUrl != null && actionUrl.indexOf("ggtKh?action=goback") >= 0;
    }

    public boolean isAction(String actionUrl) {
        return actionUrl != null && actionUrl.contains("client.html?action=");
    }

    /**
     * Matches any client.html URL that mentions webid or pagename anywhere, such as
     * client.html?action=ymtz^webid=2804.
     */
    public static boolean isComponentJumpAction(String url) {
        return url != null && url.contains("client.html") && (url.contains("webid") || url.contains("pagename")); //pagename也支持通过插件名字跳转插件
    }

    /**
     * This and the next few static checks accept both "Client.html" and "client.html" spellings
     * before the action name.
     */
    public static boolean isJumpAppAction(String actionUrl) {
        return actionUrl != null && (actionUrl.contains("Client.html?action=JumpApplication") || actionUrl.contains("client.html?action=JumpApplication"));
    }

    public static boolean isJumpExplorerAction(String actionUrl) {
        return actionUrl != null && (actionUrl.contains("Client.html?action=JumpExplorer") || actionUrl.contains("client.html?action=JumpExplorer"));
    }


    public static boolean isJumpPluginAction(String actionUrl) {
        return actionUrl != null && (actionUrl.contains("Client.html?action=JumpPlugin") || actionUrl.contains("client.html?action=JumpPlugin"));
    }

    public static boolean isJumpWebAction(String actionUrl) {
        return actionUrl != null && (actionUrl.contains("Client.html?action=ymtz") || actionUrl.contains("client.html?action=ymtz"));
    }

    public static boolean isJumpSDKAction(String actionUrl) {
        return actionUrl != null && (actionUrl.contains("Client.html?action=JumpSDK") || actionUrl.contains("client.html?action=JumpSDK"));
    }

    /**
     * A URL that PaySupport recognises as a pay table page also counts as an Alipay action, even
     * without op=SDKALIX.
     */
    public boolean isAlipayAction(String actionUrl) {
        return actionUrl != null && actionUrl.indexOf("op=SDKALIX") >= 0 || paySupport.isPayTableUrl(actionUrl);
    }

    private boolean isWeixinPayAction(String actionUrl) {
        return actionUrl != null && actionUrl.contains("op=SDKWXPAY");
    }

    public boolean isUnionPayAction(String actionUrl) {
        return actionUrl != null && actionUrl.indexOf("op=SDKUNION") >= 0;
    }

    private boolean isWeixinH5PayAction(String actionUrl) {
        return actionUrl != null && actionUrl.startsWith("weixin://wap/pay?");
    }

    /**
     * This checkout page is reloaded by urlLoading with a Referer header taken from a string
     * resource instead of being opened directly.
     */
    private boolean isWeixinH5PayRefererAction(String actionUrl) {
        return actionUrl != null && actionUrl.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb");
    }

    public boolean isAlipaySupportAction(String actionUrl) {
        return actionUrl != null && actionUrl.contains("client.html?action=getIsSDK");
    }

    public String getApilayMethodName() {
        return apilayMethodName;
    }

    public boolean isAddSelfCodeAction(String actionUrl) {
        return actionUrl != null && actionUrl.contains("client.html?action=addselfstock");
    }

    public boolean isTelAction(String actionUrl) {
        return actionUrl != null && actionUrl.indexOf("tel://") >= 0;
    }

    public boolean isMailAction(String actionUrl) {
        return actionUrl != null && actionUrl.indexOf("mailto:") >= 0;
    }

    public boolean isGoBackAction(String actionUrl) {
        return actionUrl != null && actionUrl.contains("client.html?action=goback");
    }

    /**
     * Used in urlLoading together with a check that the main activity exists and is not in the
     * background before a back action is run.
     */
    public boolean isExitAction(String actionUrl) {
        return actionUrl != null && actionUrl.contains("action=exit_html");
    }

    /**
     * The SMS action carries its receiver, content and type as ^-separated key=value pairs after
     * this prefix.
     */
    public boolean isSmsRegisterAction(String actionUrl) {
        return actionUrl != null && actionUrl.indexOf("client.html?action=sms") >= 0;
    }

    /**
     * Broadest client check; urlLoading tests it after the more specific client.html actions, so
     * moving it earlier would hide them.
     */
    public boolean isClientAction(String actionUrl) {
        return actionUrl != null && actionUrl.contains("client.html");
    }

    public boolean isGetSelfCodeAction(String actionUrl) {
        return actionUrl != null && actionUrl.contains("client.html?action=getselfstock");
    }

    public boolean isHexinJSCallbackAction(String actionUrl) {
        return actionUrl != null && actionUrl.indexOf("action=tellStatus") >= 0;
    }

    public boolean isHexinChanelFunctionAction(String actionUrl) {
        return actionUrl != null && actionUrl.indexOf("action=callbackFunction^function=getChanel") >= 0;
    }

    public boolean isTellClientAction(String actionUrl) {
        return actionUrl != null && actionUrl.contains("client.html?action=tellclient");
    }

    public boolean isHexinOpenOrCloseAction(String actionUrl) {
        return actionUrl != null && actionUrl.indexOf("action=notifyOpenOrClose") >= 0;
    }

    /**
     * Returns 0 for null; otherwise returns StatUrlBuilder's code, where urlLoading treats 1 as a
     * request to record a callback name and 2 as consumed with nothing more to do.
     */
    public int isAnalysisClientCountAction(String actionUrl) {
        if (actionUrl != null) {
            return StatUrlBuilder.getClientCountAction(actionUrl);
        }
        return 0;
    }

    /**
     * Shows a toast and stops when there is no SD card, and does nothing while a download dialog
     * is showing, so only one PDF downloads at a time. A non-empty file already saved under
     * <sdcard>/PDF is opened directly; otherwise the download starts with this object as listener,
     * and the dialog is created on the UI thread.
     */
    public void handlePDF(String inUrl) {
        File sdcardDir = FileUtils.getSdcardDir();
        if (handleException(sdcardDir)) {
            return;
        }
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            return;
        }
        String outputPath = sdcardDir.getPath() + File.separator + FOLDER;
        String fileName = FileUtils.getFileNameFromUrl(inUrl, "." + FILETYPE_PDF);
        String filePath = outputPath + File.separator + fileName;
        File file = new File(outputPath);
        // The folder is created before the download so that the download manager can write into
        // it; mkdirs does nothing when it already exists.
        file.mkdirs();
        file = new File(filePath);
        boolean exists = file.exists();
        // A zero-length file is treated as a failed earlier download and is fetched again instead
        // of opened.
        if (exists && file.isFile() && file.length() > 0) {

            openPdfFile(filePath);
        } else {
            final EQSiteInfoBean siteInfo = new EQSiteInfoBean(inUrl, outputPath, fileName);
            startLoadingPdf(siteInfo, this);
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mLoadDialog = createLoaddingDialog(siteInfo);
                    mLoadDialog.show();
                }
            });
        }
    }

    /**
     * Same flow as handlePDF(String), except that the title is passed to the PDF viewer when a
     * cached file is opened; a file that is downloaded is opened through onNotifyfinish, which
     * passes no title.
     */
    public void handlePDF(String inUrl, String title) {
        File sdcardDir = FileUtils.getSdcardDir();
        if (handleException(sdcardDir)) {
            return;
        }
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            return;
        }
        String outputPath = sdcardDir.getPath() + File.separator + FOLDER;
        String fileName = FileUtils.getFileNameFromUrl(inUrl, "." + FILETYPE_PDF);
        String filePath = outputPath + File.separator + fileName;
        File file = new File(outputPath);
        file.mkdirs();
        file = new File(filePath);
        boolean exists = file.exists();
        if (exists && file.isFile() && file.length() > 0) {
            openPdfFile(filePath, title);
        } else {
            final EQSiteInfoBean siteInfo = new EQSiteInfoBean(inUrl, outputPath, fileName);
            startLoadingPdf(siteInfo, this);
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mLoadDialog = createLoaddingDialog(siteInfo);
                    mLoadDialog.show();
                }
            });
        }
    }

    /**
     * The download folder is derived from the URL by FileUtils rather than being the PDF folder.
     */
    private EQSiteInfoBean buildEQSiteInfoBean(String url, String desFileName, String orderNumber) {
        return HexinUtils.buildEQSiteInfoBean(url, FileUtils.getDownloadFolder(url), desFileName, orderNumber);
    }

    /**
     * Falls back to MiddlewareProxy's current activity when no context is given; any exception
     * from showing the loading dialog is printed and swallowed.
     */
    public void startDownloadApk(EQSiteInfoBean siteInfo, Context activity) {
        try {
            Context context = activity == null ? MiddlewareProxy.getActivity() : activity;
            HexinUtils.showLoadingDialog(context, siteInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPdfFile(String filePath) {
        openPdfFile(mActivity, filePath, null);
    }

    private void openPdfFile(String filePath, String title) {
        openPdfFile(mActivity, filePath, title);
    }

    public static boolean openPdfFile(final Context activity, final String filePath) {
        return openPdfFile(activity, filePath, null);
    }

    /**
     * Returns false without doing anything when the file is missing or the context is null.
     * Otherwise it opens the in-app PDF viewer with a file Uri and the PDF MIME type, adds the
     * title only when non-empty, and asks for a light status bar only when the theme id is 0.
     */
    public static boolean openPdfFile(final Context activity, final String filePath, String title) {
        File file = new File(filePath);
        if (file.exists() && activity != null) {
            Intent target = new Intent();
            target.setDataAndType(Uri.fromFile(file), "application/pdf");
            target.setClass(activity, HexinStockOpenPDFFileActivity.class);
            if (!TextUtils.isEmpty(title)) {
                target.putExtra("title", title);
            }
            boolean currentThemeIsNormal = ThemeManager.getCurrentTheme() == 0;
            target.putExtra("status_bar_light_mode", currentThemeIsNormal);
            target.putExtra("status_bar_background_res_id", R.drawable.titlebar_normal_bg_img);
            activity.startActivity(target);
            return true;
        }
        return false;
    }

    /**
     * Exceptions thrown while starting are printed and dropped, so the caller still shows the
     * loading dialog even if nothing is downloading.
     */
    private void startLoadingPdf(EQSiteInfoBean siteInfo, DownloadListener2 dhandler) {
        try {
            AppDownloadManager.getInstance().startDownload(siteInfo, dhandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The close button dismisses the dialog and cancels the download task for this siteInfo;
     * touching outside does nothing, while back dismisses.
     */
    private Dialog createLoaddingDialog(final EQSiteInfoBean siteInfo) {
        final Dialog mProgressDialog = new Dialog(mActivity, R.style.PriceDialog);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.alert_dialog_download_loadding, null);
        View btn = view.findViewById(R.id.close);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // 取消下载，删除siteInfo所对应的任务
                    AppDownloadManager.getInstance().cancel(siteInfo);
                }
            });
        }

        final ImageView imageView = (ImageView) view
                .findViewById(R.id.progress);
        RotateAnimation animation = (RotateAnimation) AnimationUtils
                .loadAnimation(mActivity, R.anim.progress_rotate_download);
        imageView.startAnimation(animation);
        // The repeat count is set after startAnimation, on the same animation object, so the
        // spinner keeps turning until the dialog goes away.
        animation.setRepeatCount(Animation.INFINITE);

        Window mWindow = mProgressDialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // The dialog is 76% of the screen width, for example 820 px on a 1080 px screen since the
        // cast truncates 820.8, and the background is not dimmed.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.76);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.0f;
        mWindow.setAttributes(lp);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mProgressDialog.addContentView(view, params);
        return mProgressDialog;
    }

    /**
     * 去掉链接末尾的公告标记
     *
     * @param path pdf文件路径
     */
    private String dealSpecialPDFuRL(String path) {
        String shenganggonggao = HexinApplication.getHxApplication()
                .getResources().getString(R.string.pdf_gonggao);
        if (SHENGANG_PDF.equals(shenganggonggao)) {
            path = path.substring(0, path.indexOf(shenganggonggao) - 1);
        }
        return path;
    }

    /**
     * The activity is finished only when the jump went through and it is not the main Hexin
     * activity, which must stay alive.
     */
    private void jumptoPageXgq(String newUrl, Activity activity) {
        if (HtmlJumpHandler.executeXgqStockJump(newUrl)) {
            if (activity instanceof Hexin) {
                return;
            }
            activity.finish();
        }
    }

    /**
     * Returns the user's self-stock codes to the page: the callback name comes from the
     * ^-separated parameters after "action=", and the first row of the self-code list is joined
     * with commas. For example, codes 600745 and 000001 give callback('600745,000001'), and an
     * empty or missing list gives callback('').
     */
    private void sendSelfstock(WebView webView, String actionUrl) {
        if (webView != null) {
            actionUrl = actionUrl.substring(actionUrl.indexOf("action="));
            String[] params = StringUtils2.split(actionUrl, "^");
            String callbackName = "";
            for (String param : params) {
                if (param.startsWith("callback")) {
                    callbackName = findKeyValue("callback", param);
                }
            }
            String resultStr = "";
            String[][] selfcodes = MiddlewareProxy.getSelfCodeList();
            if (selfcodes != null && selfcodes.length > 0) {
                final StringBuffer buffer = new StringBuffer();
                final String codes[] = selfcodes[0];
                for (String code : codes) {
                    buffer.append(code);
                    buffer.append(",");
                }
                resultStr = buffer.toString().substring(0, buffer.length() - 1);
            }
            // Only names that look like dotted JavaScript identifiers, such as app.onCodes, are
            // run, so text from the URL cannot add other script to the javascript: call.
            if (!isJsFunctionName(callbackName)) {
                return;
            }
            WebViewUtils.loadJavascript(webView, "javascript:" + callbackName + "('" + resultStr + "')");
        }

    }

    /**
     * Accepts one or more identifier parts joined by dots, each starting with a letter, underscore
     * or dollar sign, for example "a.b_c"; "a()" and "1a" are rejected.
     */
    private static boolean isJsFunctionName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * Reads stockcode and marketid from the ^-separated action parameters, for example
     * "stockcode=600745^marketid=17". The stock name is then looked up in the cache before the
     * code is added. A missing key leaves that value null, and it is passed on as null.
     */
    private void addSelfStock(String actionUrl) {
        actionUrl = actionUrl.substring(actionUrl.indexOf("action="));
        String[] params = StringUtils2.split(actionUrl, "^");
        String stockcode = null;
        String marketid = null;
        for (String param : params) {
            if (!TextUtils.isEmpty(param)) {
                if (param.startsWith("stockcode")) {
                    stockcode = findKeyValue("stockcode", param);
                }
                if (param.startsWith("marketid")) {
                    marketid = findKeyValue("marketid", param);
                }
            }
        }
        String stockname = StockListCacheManager.getInstance().getStockNameByMarket(stockcode, marketid);
        MiddlewareProxy.addSelfcode(2205, -1, stockcode, stockname, marketid);
    }

    /**
     * Drops the key and the one character after it, normally '=', for example ("stockcode",
     * "stockcode=600745") gives "600745"; the caller must already know that param starts with the
     * key.
     */
    private String findKeyValue(String key, String param) {
        return param.substring(key.length() + 1);
    }

    /**
     * Returns true, meaning stop, only when the SD card directory is null and an activity is
     * available to show the toast.
     */
    private boolean handleException(File sdcardDir) {
        if (sdcardDir == null && mActivity != null) {
            ToastUtil.makeText(mActivity, mActivity.getString(R.string.coule_not_find_sdcard), 2000, 3).show();
            return true;
        }
        return false;
    }

    public void gotoGgtPermission() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3322));
    }

    private boolean isBindMobilePageUrl(String newUrl) {
        return newUrl != null && !"".equals(newUrl) && newUrl.contains("mobile/newbindPhone.php");
    }

    /**
     * Opens the login/register activity on the page selected by gotopagekey 3; the URL itself is
     * only checked for being non-empty.
     */
    private void handleBindMobilePage(String newUrl, Activity activity) {
        if (newUrl != null && !"".equals(newUrl) && activity != null) {
            Intent toBindPhoneIntent = new Intent(activity, LoginAndRegisterActivity.class);
            toBindPhoneIntent.putExtra("gotopagekey", 3);
            activity.startActivity(toBindPhoneIntent);
        }
    }

    /**
     * Parses receiver, content and type from the ^ parameters. The type picks an analytics event
     * name per carrier, matched case-insensitively. The SMS is sent only when receiver, text and a
     * view to take a context from are all present, while the event is sent either way, with a null
     * name for an unknown type.
     */
    private void handSmsRegisterAction(View v, String actionUrl) {
        //client.html?action=sms^receiver=#number#^content=#text#^type=ChinaMobile
        String receiver = null;
        String text = null;
        String type = null;
        try {
            String eventName = null;
            String[] params = StringUtils2.split(actionUrl, "^");
            for (String param : params) {
                if (param.startsWith("receiver")) {
                    receiver = findKeyValue("receiver", param);
                } else if (param.startsWith("content")) {
                    text = findKeyValue("content", param);
                } else if (param.startsWith("type")) {
                    type = findKeyValue("type", param);
                }
            }
            if (type != null && !"".equals(type)) {
                if ("ChinaMobile".equalsIgnoreCase(type)) {
                    eventName = "smsregister.yidong";
                } else if ("ChinaTelecom".equalsIgnoreCase(type)) {
                    eventName = "smsregister.dianxin";
                } else if ("ChinaUnicom".equalsIgnoreCase(type)) {
                    eventName = "smsregister.liantong";
                }
            }
            if (receiver != null && text != null && v != null) {
                Context context = v.getContext();
                HexinUtils.sendMessage(context, receiver, text);
            }
            CbasTracker.sendEvent(eventName, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用支付SDK
     */
    private boolean handleAlipayAction(Context context, String actionStr, MobileSecurePayer.PaySuccessCallback payCallback, Handler handler) {
        // A pay table URL returns false, so the page itself loads, when secure pay is available,
        // and true otherwise. Any other pay URL starts the Alipay SDK payment only when a handler
        // is supplied, and is then reported as handled.
        if (paySupport.isPayTableUrl(actionStr)) {
            if (paySupport.isSecurePayAvailable(context)) {
                return false;
            }
        } else {
            if (handler != null) {
                paySupport.payWithAlipay(actionStr, context, payCallback, handler);
            }
        }
        return true;
    }

    /**
     * 支持AliPay
     */
    private void aliPaySupport(Context context, String url) {
        // Records support and the callback name only when PaySupport reports a supported version;
        // the name is the text after the last "callback=".
        if (paySupport.isVersionSupported(context)) {
            isSupportAliPay = true;
            String[] prams = StringUtils2.split(url, "callback=");
            if (prams != null) {
                apilayMethodName = prams[prams.length - 1]; // 获取最后一个参数方法名
            }
        }
    }

    public boolean isSupportAliPay() {
        return isSupportAliPay;
    }

    public boolean isSupportClientCount() {
        return isSupportClientCount;
    }

    /**
     * Marks client counting as supported and keeps everything after the last "callback=" as
     * methodName, for callers to read through getMethodName.
     */
    private void handleWebClientCount(String newUrl) {
        isSupportClientCount = true;
        String[] prams = StringUtils2.split(newUrl, "callback=");
        if (prams != null) {
            methodName = prams[prams.length - 1];  // 获取最后一个参数方法名
        }
    }

    private boolean isXindaXgq(String newUrl) {
        return newUrl != null && newUrl.contains("xinda_xgq");
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * True when the path ends with the pdf_gonggao string resource; urlLoading then sends it
     * through dealSpecialPDFuRL before handlePDF.
     */
    public boolean isPDFAction(String path) {
        String gonggao = HexinApplication.getHxApplication().getResources().getString(R.string.pdf_gonggao);
        return (path != null && path.endsWith(gonggao));
    }

    /**
     * Starts the download only when an SD card directory exists, saving into the folder derived
     * from the URL; otherwise shows a short needSdcard toast.
     */
    public void update(String url, String desFileName, String orderNumber, Context context) {
        final File sdcardDir = FileUtils.getSdcardDir();
        if (sdcardDir != null) {
            EQSiteInfoBean siteInfo = buildEQSiteInfoBean(url, desFileName, orderNumber);
            startDownloadApk(siteInfo, context);
        } else {
            Toast.makeText(context, R.string.needSdcard, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the URL as UTF-8, then splits it on '^' into packageName, className, url and title;
     * if decoding fails the string stays empty and no parameter is found. Example:
     * "packageName=com.a.b" gives "com.a.b" through substring(12). Next it tries the app bar
     * special case, then the install checker's status, then a plain installed check, and finally
     * downloads the APK from url.
     */
    public void jumpApplication(Context context, String newUrl) {
        if (context == null) {
            return;
        }
        String decodeActionUrl = "";
        try {
            decodeActionUrl = URLDecoder.decode(newUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String[] params = StringUtils2.split(decodeActionUrl, "^");
        String packageName = "";
        String className = "";
        String url1 = "";
        String title = "";
        for (String param : params) {
            // Each length test requires at least the prefix plus its separator, so a bare
            // "packageName=" yields an empty value and is treated as absent later.
            if (param.startsWith(WEBVIEW_ACTION_JUMP_PACKAGENAME) && param.length() > 11) {
                packageName = param.substring(12);
            } else if (param.startsWith(WEBVIEW_ACTION_JUMP_CLASSNAME) && param.length() > 9) {
                className = param.substring(10);
            } else if (param.startsWith(WEBVIEW_ACTION_JUMP_URL) && param.length() > 3) {
                url1 = param.substring(4);
            } else if (param.startsWith(WEBVIEW_ACTION_JUMP_TITLE) && param.length() > 5) {
                title = param.substring(6);
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            CbasEvent event = new CbasEvent(null, null, "exit");
            CbasTracker.sendCbasEvent(event);
        }
        // QQ应用宝特殊处理
        if ("com.tencent.open.yyb".equals(packageName)
                && "com.tencent.open.yyb.AppbarActivity".equals(className) && context instanceof Activity && HexinApplication.getHxApplication() != null) {
            Tencent.createInstance(ShareConstants.QQ_APP_ID, HexinApplication.getHxApplication()).startAppbar((Activity) context, "siteIndex");
            return;
        }
        // Status 2 starts the named component directly, but only if that activity is exported;
        // status 1 uses the package's launch intent; any other status falls back to
        // AppInstallUtil.
        int status = IntentAppInstallChecker.checkInstallStatus(packageName, className);
        if (status == 2) {
            ComponentName componentName = new ComponentName(packageName, className);
            if (!isExportedActivity(context, componentName)) {
                return;
            }
            Intent intent1 = new Intent();
            intent1.setComponent(componentName);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent1);
        } else if (status == 1) {
            Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent1);
        } else if (AppInstallUtil.isAppInstalled(context, packageName)) {
            Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent1);
        } else {
            if (SdcardUtils.isSdcardAvailable()) {
                // A download URL shorter than two characters counts as missing and only an error
                // toast is shown.
                if (url1 == null || url1.length() <= 1) {
                    ToastUtil.makeText(context, context.getResources().getString(R.string.install_application_error), 2000, 3).show();
                } else {
                    if (!"".equals(packageName)) {
                        // Here the title goes into the orderNumber parameter, the file is named
                        // after the package, and the install package name is left empty; without a
                        // package name the title becomes the file name instead.
                        update(url1, packageName + ".apk", title, "", context);
                    } else {
                        update(url1, title, "", context);
                    }
                }
            } else {
                showNeedSdcardDialog(context);
            }
        }
    }

    /**
     * A component that the package manager cannot find counts as not exported, so jumpApplication
     * gives up silently.
     */
    private static boolean isExportedActivity(Context context, ComponentName componentName) {
        try {
            return context.getPackageManager().getActivityInfo(componentName, 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showNeedSdcardDialog(Context context) {
        if (context != null) {
            Dialog needSdcard = DialogFactory.createSimpleDialog(context,
                    context.getString(R.string.notice),
                    context.getString(R.string.needSdcard),
                    context.getString(R.string.label_ok_key));
            needSdcard.show();
        }
    }

    /**
     * 渠道
     */
    private void handleWebChanelJSCallback(WebView webView, String newUrl) {
        // Takes the text after the last "callback=" and cuts it at the first '&', so
        // "callback=onChan&css=1" gives onChan. The page's function is then called with the
        // channel id, but only if the name passes isJsFunctionName. The name is also left in
        // methodName.
        if (webView == null) {
            return;
        }
        String prams[] = StringUtils2.split(newUrl, "callback=");
        if (prams != null && prams.length > 0) {
            methodName = prams[prams.length - 1];  // 获取最后一个参数方法名
            //兼容其他H5传递&css样式
            if (methodName != null && methodName.contains("&")) {
                methodName = methodName.split("&")[0];
            }
        }
        if (!isJsFunctionName(methodName)) {
            return;
        }
        QsInfo qsinfo = QsInfoManager.getQsInfo();
        StringBuilder str = new StringBuilder();
        str.append("javascript:");
        str.append(methodName).append("('").append(qsinfo.channelId).append("')");
        WebViewUtils.loadJavascript(webView, str.toString());
    }

    /**
     * 处理方法比较少的JS回调
     */
    private void handleWebJSCallback(WebView webView, String newUrl) {
        // Reports the cfxf switch to the page: "open" unless the runtime data manager reports
        // status 2, and "close" when that manager is missing. The callback name is everything
        // after the last "callback=".
        if (webView == null) {
            return;
        }
        String prams[] = StringUtils2.split(newUrl, "callback=");
        if (prams != null) {
            methodName = prams[prams.length - 1];  // 获取最后一个参数方法名
        }
        if (!isJsFunctionName(methodName)) {
            return;
        }
        String value = "close";
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            if (MiddlewareProxy.getmRuntimeDataManager().getCfxfStatus() != 2) {
                value = "open";
            } else {
                value = "close";
            }

        }
        StringBuilder str = new StringBuilder();
        str.append("javascript:");
        str.append(methodName).append("('").append("cfxf").append("','")
                .append(value).append("')");
        WebViewUtils.loadJavascript(webView, str.toString());
    }

    /**
     * The value is the text after the last "select=", defaulting to "close" when there is none.
     * Any value containing "close" maps to state 2 and any other to 1, for example select=1 sets
     * 1. The state is applied only when the runtime data manager exists.
     */
    private void handleWebOpenOrClose(String newUrl) {
        String params[] = StringUtils2.split(newUrl, "select=");
        String value = "close";
        if (params != null && params.length > 1) {
            value = params[params.length - 1]; // 获取最后一段作为开关状态
        }
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            int statu = 1;
            if (value.contains("close")) {
                statu = 2;
            }
            CurveCtrlNew.getInstance().setJCMMOpenOrClose(statu);
        }
    }

    /**
     * 处理长线标注回调事件
     */
    private void handleCloudProtocal(String newUrl) {
        // The first param that matches sets the cloud curve index: wr 1, kdj 2, rsi 3, macd 4. A
        // URL matching none leaves the index unchanged, and nothing happens without user info.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }

        if (newUrl.contains("param=wr")) {// wr
            // client.html?action=tellclient^param=wr^curve=cloudcurve^topoid=1.00^close=1.00^index=0.500^select=1^over=0
            userInfo.setCloudCurveIndex(1);
        } else if (newUrl.contains("param=kdj")) {// kdj
            // client.html?action=tellclient^param=kdj^curve=cloudcurve^select=close
            userInfo.setCloudCurveIndex(2);
        } else if (newUrl.contains("param=rsi")) {// rsi
            // client.html?action=tellclient^param=rsi^curve=cloudcurve^select=close
            userInfo.setCloudCurveIndex(3);
        } else if (newUrl.contains("param=macd")) {// macd
            // client.html?action=tellclient^param=macd^curve=cloudcurve^select=close
            userInfo.setCloudCurveIndex(4);
        }
    }

    /**
     * Unlike the four-argument update, this version does not check for an SD card, and it passes
     * installPackageName through to the site info.
     */
    public void update(String url, String desFileName, String orderNumber, String installPackageName, Context context) {
        EQSiteInfoBean siteInfo = HexinUtils.buildEQSiteInfoBean(url, desFileName, orderNumber, installPackageName);
        startDownloadApk(siteInfo, context);
    }

    /**
     * Tries the internal dispatcher first. An unclaimed URL is optionally rewritten, and below
     * Android O it is loaded into the WebView here, which returns true. On O and later it returns
     * false, so the caller decides how to load the original URL. Null URL or activity is logged
     * and returns false.
     */
    public boolean urlLoading(WebView webView, String newUrl, MobileSecurePayer.PaySuccessCallback payCallback, HxURLIntent.UrlEventHandler eventHandler, Activity activity, Handler pHandler, boolean needDeal) {
        if (newUrl != null && activity != null) {
            if (urlLoading(webView, newUrl, payCallback, eventHandler, activity, pHandler, (String) null)) {
                return true;
            }
            String realUrl = newUrl;
            if (needDeal) {
                realUrl = generateGphoneUrl(newUrl);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (loadCustomerUrl(webView, realUrl)) {
                    return true;
                }
            }
            return false;
        } else {
            Logger2.log(TAG, "HxURLIntent_shouldOverrideUrlLoading: view=" + webView + ", url=" + newUrl);
            return false;
        }
    }

    /**
     * Like the overload above, but the WebView load is tried on every API level, and uniqueId is
     * passed on as the title bar text for native jumps. Without a WebView, the URL goes to
     * urlLoadingInAds, whose own dispatch uses the seven-argument overload, so the two do not call
     * each other in a loop.
     */
    public boolean urlLoading(WebView webView, String newUrl, MobileSecurePayer.PaySuccessCallback payCallback, HxURLIntent.UrlEventHandler eventHandler, Activity activity, Handler pHandler, boolean needDeal, String uniqueId) {
        if (newUrl != null && activity != null) {
            if (urlLoading(webView, newUrl, payCallback, eventHandler, activity, pHandler, uniqueId)) {
                return true;
            }
            String realUrl = newUrl;
            if (needDeal) {
                realUrl = generateGphoneUrl(newUrl);
            }
            if (loadCustomerUrl(webView, realUrl)) {
                return true;
            }
            urlLoadingInAds(realUrl, null, null, activity, null, true);
            return false;
        } else {
            Logger2.log(TAG, "HxURLIntent_shouldOverrideUrlLoading: view=" + webView + ", url=" + newUrl);
            return false;
        }
    }

    /**
     * Order matters: the first matching check wins, so specific client.html actions are tested
     * before the broad isClientAction, and PDF, tel and mail URLs are tested before any client
     * check. True means the URL was handled here; false leaves loading to the caller.
     */
    private boolean urlLoading(WebView webView, String newUrl, MobileSecurePayer.PaySuccessCallback payCallback, HxURLIntent.UrlEventHandler eventHandler, Activity activity, Handler pHandler, String uniqueId) {
        if (isPDFAction(newUrl)) {
            handlePDF(dealSpecialPDFuRL(newUrl));
            return true;
        } else if (isTelAction(newUrl)) {
            startPhoneCallActivity(activity, newUrl);
            return true;
        } else if (isMailAction(newUrl)) {// 处理邮件请求
            startMailActivity(activity, newUrl);
            return true;
        } else if (isHexinProtocolAction(newUrl)) {
            handleHexinProtocal(newUrl, activity, eventHandler);
            return true;
        } else if (isSmsRegisterAction(newUrl)) {
            handSmsRegisterAction(webView, newUrl);
            return true;
        } else if (isGoBackAction(newUrl)) {
            if (webView != null) {
                webView.goBack();
            }
            return true;
        } else if (isGgtPermissionAction(newUrl)) {
            gotoGgtPermission();
            return true;
        } else if (isExitAction(newUrl) && MiddlewareProxy.getHexin() != null && !MiddlewareProxy.getHexin().isOnBackground()) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
            return true;
        } else if (isAddSelfCodeAction(newUrl)) {// 添加自选股
            addSelfStock(newUrl);
            return true;
        } else if (isGetSelfCodeAction(newUrl)) {
            sendSelfstock(webView, newUrl);
            return true;
        } else if (isJumpAppAction(newUrl)) {// 打开外投的应用
            jumpApplication(activity, newUrl);
            return true;
        } else if (isTellClientAction(newUrl)) {// 增加长线标记
            // client.html?action=tellclient^param=wr^curve=cloudcurve^topoid=1.00^close=1.00^index=0.500^select=1^over=0
            handleCloudProtocal(newUrl);
            return true;
        }
        // The count action is worked out once and reused, because both branches below depend on
        // its value.
        int clientCountAction = isAnalysisClientCountAction(newUrl);
        if (clientCountAction == 1) {
            handleWebClientCount(newUrl);
            return true;
        } else if (clientCountAction == 2) {
            return true;
        } else if (isComponentJumpAction(newUrl)) {// 原生界面跳转指令 client.html?action=gotostock^stockcode=600745
            jumptoPage(activity, newUrl, uniqueId);
            return true;
        } else if (isAlipayAction(newUrl)) { //处理外投支付请求
            PaySuccessOperateManager.getInstance().setCallbackParams(newUrl);
            // This is the one branch whose result can be false, letting the WebView load a pay
            // table page when secure pay is available.
            return handleAlipayAction(activity, newUrl, payCallback, pHandler);
        } else if (isUnionPayAction(newUrl)) { //外投银联支付
            if (activity != null && !activity.isFinishing()) {
                PaySuccessOperateManager.getInstance().setCallbackParams(newUrl);
                paySupport.payWithUnion(newUrl, activity, pHandler);
            }
            return true;
        } else if (isWeixinPayAction(newUrl)) { //外投微信支付
            if (activity != null && !activity.isFinishing()) {
                PaySuccessOperateManager.getInstance().setCallbackParams(newUrl);
                paySupport.payWithWeixin(newUrl, activity);
            }
            return true;
        } else if (isWeixinH5PayAction(newUrl)) { //外投微信H5支付
            if (activity != null && !activity.isFinishing()) {
                paySupport.openWeixinPay(activity, newUrl);
            }
            return true;
        } else if (isWeixinH5PayRefererAction(newUrl)) //外投微信H5支付Referer
        {
            Map<String, String> map = new HashMap<String, String>();
            // The Referer comes from a string resource; this branch uses webView without a null
            // check, so it needs a WebView to be present.
            map.put("Referer", webView.getResources().getString(R.string.weixin_h5_pay_referer));
            webView.loadUrl(newUrl, map);
            return true;
        } else if (isHexinOpenOrCloseAction(newUrl)) {
            handleWebOpenOrClose(newUrl);
            return true;
        } else if (isHexinChanelFunctionAction(newUrl)) { //获取渠道信息
            handleWebChanelJSCallback(webView, newUrl);
            return true;
        } else if (isClientAction(newUrl)) {
            jumptoPage(activity, newUrl, uniqueId);
            return true;
        } else if (webView != null && newUrl != null) {
            // While the WebView is hidden, a non-http URL is swallowed instead of launching
            // anything.
            if (!webView.isShown() && !isHttpHeader(newUrl)) {
                return true;
            }

            if (handleUrlSchemeForResult(webView.getContext(), newUrl)) {
                return true;
            }
        }
        if (isBindMobilePageUrl(newUrl)) {//绑定手机页面
            handleBindMobilePage(newUrl, activity);
            return true;
        } else if (isXindaXgq(newUrl)) {
            jumptoPageXgq(newUrl, activity);
            return true;
        }

        // An http or https URL that reaches this point is left to the WebView; any other unclaimed
        // scheme is reported as handled, so it is dropped.
        return !isHttpHeader(newUrl);
    }

    /**
     * 判断新大版本的site
     **/
    private boolean isNewsUrl(String url2) {
        // With no FunctionManager, or with is_news_test_url other than 1, only the news host
        // counts; with 1, two test hosts count as well.
        if (TextUtils.isEmpty(url2)) {
            return false;
        }

        FunctionManager manager = MiddlewareProxy.getFunctionManager();
        if (manager == null) {
            return url2.indexOf("news.10jqka.com.cn") >= 0;
        }
        int mode = manager.getInt("is_news_test_url", 0);
        if (mode != 1) {
            return url2.indexOf("news.10jqka.com.cn") >= 0;
        }

        return url2.indexOf("focus.10jqka.com.cn") >= 0 || url2.indexOf("testm.10jqka.com.cn/mobile/info") >= 0 || url2.indexOf("news.10jqka.com.cn") >= 0;
    }

    /**
     * Any string that starts with "http" passes, which also covers every https URL; null returns
     * false.
     */
    public static boolean isHttpHeader(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("http") || url.startsWith("https");
    }

    public void setMethodName(String method) {
        methodName = method;
    }

    public void setApilayMethodName(String method) {
        apilayMethodName = method;
    }

    /**
     * Opens the system share sheet with plain text only when both subject and body are present; a
     * missing value sends nothing.
     */
    private void shareSoft(String title, String body, Context inContext) {
        if (title != null && body != null) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, title);
            i.putExtra(Intent.EXTRA_TEXT, body);
            inContext.startActivity(i);
        }
    }

    /**
     * 处理eqhexin协议中的事件：刷新passport、分享软件
     */
    private void handleWebEvent(String event, String[] params, Context context) {
        // Both tests use indexOf and run independently, so an event name containing both words
        // refreshes the passport and also shares.
        if (event.indexOf(WEBVIEW_ACTION_REFRESH_PASSPORT) >= 0) {
            MiddlewareProxy.refreshPassport();
        }
        if (event.indexOf(WEBVIEW_ACTION_SOFT_SHARE) >= 0 && params != null) {
            Map<String, String> m = new HashMap<String, String>();
            for (int i = 0; i < params.length; i++) {
                // Only pairs with exactly one '=' are kept: "subject=Hi" is stored, while "a=b=c"
                // or a bare key is dropped.
                String[] keys = params[i].split("=");
                if (keys.length == 2) {
                    m.put(keys[0], keys[1]);
                }
            }
            shareSoft(m.get("subject"), m.get("content"), context);
        }
    }

    /**
     * The decoded URL is parsed with java.net.URL, so an unknown protocol or any other failure is
     * logged and the event is dropped. For example, the path "/softshare/x" splits into "",
     * "softshare" and "x", and element 1 becomes the event. The caller's handler gets the first
     * chance before the built-in events.
     */
    public void handleHexinProtocal(String inUrl, Context context, UrlEventHandler eventHandler) {
        try {
            String url = URLDecoder.decode(inUrl, "utf-8");
            URL e = new URL(url);
            String event = e.getPath();
            String eventExtras = e.getQuery();
            String p = "";
            if (event != null && !"".equals(event)) {
                String[] params = event.split("/");
                if (params != null) {
                    p = params[1];
                }
            }
            String[] params1 = null;
            if (eventExtras != null && !"".equals(eventExtras)) {
                params1 = eventExtras.split("&");
            }
            if (eventHandler != null && eventHandler.handleEvent(p, params1, context)) {
                return;
            }
            handleWebEvent(p, params1, context);
        } catch (MalformedURLException malformedUrlException) {
            Logger2.log(TAG, "Browser_handleHexinProtocal:MalformedURLException:" + malformedUrlException);
            malformedUrlException.printStackTrace();
        } catch (Exception exception) {
            Logger2.log(TAG, "Browser_handleHexinProtocal:Exception:" + exception);
            exception.printStackTrace();
        }
    }

    /**
     * Needs wtyw, client.html and webid in the URL; pagenaviid then picks the navigation type.
     * Empty input is invalid.
     */
    public static int isComponentJumpWtyw(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("wtyw") && url.contains("client.html") && url.indexOf("webid") >= 0) {
            if (url.contains("pagenaviid")) {
                return TYPE_WTYW_PAGENAVI;
            }
            return TYPE_WTYW_PAGE;
        }
        return TYPE_WTYW_INVALID;
    }

    //调用jumpByUrl跳转
    private boolean jumptoPage(Context activity, String newUrl, String titlebarTxt) {
        // The context must be an Activity, because it is cast unchecked. A successful jump
        // finishes that activity unless it is the main Hexin activity. The result is always true,
        // so callers treat the URL as handled even when the jump failed.
        boolean isSuccess = HtmlJumpHandler.jumpByUrl(newUrl, titlebarTxt, (Activity) activity);
        if (isSuccess && !(activity instanceof Hexin)) {
            ((Activity) activity).finish();
        }
        return true;
    }

    public void setSupportClientCount(boolean isSupportClientCount) {
        this.isSupportClientCount = isSupportClientCount;
    }

    public void setSupportAliPay(boolean isSupportAliPay) {
        this.isSupportAliPay = isSupportAliPay;
    }

    /**
     * 拨打电话
     */
    public void startPhoneCallActivity(Context context, String url) {
        // Strips the first six characters, trims, and accepts only a number that PhoneNumberUtils
        // considers global. It then opens the dialer with ACTION_DIAL, which does not place the
        // call, and only if some activity can take the intent.
        if (context != null && url != null && url.length() > "tel://".length()) {
            url = url.substring("tel://".length()).trim();
            if (PhoneNumberUtils.isGlobalPhoneNumber(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送邮件
     */
    public void startMailActivity(Context context, String url) {
        // Everything after the first seven characters becomes the recipient of an ACTION_SENDTO
        // mailto intent, with empty subject and body; a failure to start it is printed and
        // ignored.
        if (context != null && url != null && url.length() > "mailto:".length()) {
            try {
                String email = url.substring("mailto:".length()).trim();
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses the dialog on the UI thread, then opens the downloaded file from the site info's
     * folder and file name; nothing happens if the activity is gone or finishing.
     */
    @Override
    public void onNotifyfinish(EQSiteInfoBean siteInfo) {
        if (null == siteInfo) {
            return;
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                }
            });
            openPdfFile(siteInfo.getFilePath() + File.separator + siteInfo.getFileName());
        }
    }

    /**
     * Only the dialog is dismissed, and only when it is showing and the activity is alive; no
     * error message is shown.
     */
    @Override
    public void onNotifyDownLoadError(int error, EQSiteInfoBean siteInfo) {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mLoadDialog != null) {
                            mLoadDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * The ratio sum/total is shown in the locale's percent format, for example 512 of 2048 bytes
     * gives 0.25, shown as "25%". The text is updated on the UI thread, and only when the dialog
     * exists.
     */
    @Override
    public void onNotifyProgress(String versionName, boolean isFullSize, final long sum, final long total) {
        double value = sum * 1.0 / total;
        final NumberFormat nf = NumberFormat.getPercentInstance();
        final double ratio = value;
        if (mLoadDialog != null) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        TextView progressTipView = (TextView) mLoadDialog.findViewById(R.id.progress_percent);
                        if (progressTipView != null) {
                            progressTipView.setText(nf.format(ratio));
                        }
                    }
                });
            }
        }
    }

    /**
     * Stopping a download needs no action here; the close button has already dismissed the dialog.
     */
    @Override
    public void onNotifyStoped(boolean remove) {
    }


    /**
     * 处理硬链接跳转
     *
     * @return true：需要拦截跳转，false：不需要拦截
     */
    private boolean handleUrlSchemeForResult(Context context, String url) {
        // Only non-http schemes are considered. The URL is parsed as an intent: URI, marked
        // BROWSABLE, and stripped of explicit component and selector, so it resolves only through
        // its action, data and categories. It is started only when it resolves and
        // IntentAppInstallChecker allows it; any failure returns false and urlLoading goes on.
        if (context == null
                || url == null
                || url.startsWith("http")
                || url.startsWith("https")) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return false;
        }
        try {
            if (IntentAppInstallChecker.canStartIntent(intent, context)) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public PaySupport getPaySupport() {
        return paySupport;
    }

    /**
     * Returns true whenever a WebView is given, even for a null URL, which then loads nothing.
     * URLs that HexinUtils recognises are rewritten with generateGphoneUrl before loading.
     */
    private boolean loadCustomerUrl(WebView webView, String newUrl) {
        boolean isLoading = false;

        if (webView != null) {
            if (newUrl != null && isHexinUrl(newUrl)) {
                webView.loadUrl(generateGphoneUrl(newUrl));
            } else if (newUrl != null) {
                webView.loadUrl(newUrl);
            }
            isLoading = true;
        }

        return isLoading;
    }

    /**
     * Dispatches with no WebView, so nothing is loaded in place. An unclaimed URL is then offered
     * to CommonBrowserInteractive, and if that does not take it, it opens in frame 2710 with the
     * URL as its parameter.
     */
    public void urlLoadingInAds(String newUrl, MobileSecurePayer.PaySuccessCallback payCallback, HxURLIntent.UrlEventHandler eventHandler, Activity activity, Handler pHandler, boolean generateUrl) {
        if (urlLoading((WebView) null, newUrl, payCallback, eventHandler, activity, pHandler, generateUrl)) {
            return;
        }
        if (CommonBrowserInteractive.hanldeCommonBrowserJump(newUrl)) {
            return;
        }

        EQGotoFrameAction eqAction = new EQGotoFrameAction(1, 2710);
        EQGotoParam gotoParam = new EQGotoParam(0, newUrl);
        eqAction.setParam(gotoParam);
        MiddlewareProxy.executorAction(eqAction);
    }



}
