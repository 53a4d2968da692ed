/*
 * Hosts a news navigation page in a WebView and turns the page's link clicks into native actions.
 * The BrowserClient sends ordinary URLs to the browser and passes URLs containing "requestType" to
 * handleJSProtocal, which reads "^"-separated key=value items. Depending on the type, it jumps to
 * another frame, fetches quote or curve data through a HangqingDataRequestClient and returns the
 * result to a named JavaScript callback, downloads and opens an attachment PDF, or stores a URL
 * for the back action. Progress dialogs and PDF opening go through the shared handler, so the
 * download thread and the data callbacks send it messages instead of touching views themselves.
 * gobackUrl, namesMap and hasRequestKLineDataCount are shared between the page protocol, the data
 * client and the back handling.
 */
package com.evtanix.android.component.qs.guojin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.component.Browser;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.http.convert.ByteConvert;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.Logger2;
import unnamed.UiThreadHelper;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.HttpRequestFactory;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.WebViewUtils;
import unnamed.SdcardUtils;
import unnamed.StuffBaseStruct;

/**
 * 导航页
 *
 */
public class GJNewNavi extends LinearLayout implements View.OnClickListener, Component, ComponentContainer, TitleBar.BackActionListener {
    public static final String TAG = "GJNewsNavi";
    public Browser mWebView;
    public String url;
    public Button mBackButton;
    public Button mSearchButton;
    public Context mContext;

    // 正在加载的圆圈
    public boolean isProgressBarDismiss;

    /**
     * Values of the protocol's "requestType" key that handleJSProtocal acts on; any other value,
     * or a missing key (parsed as -1), does nothing.
     */
    public static final int REQUEST_TYPE_HQ = 0;//请求行情
    public static final int REQUEST_TYPE_PAGE_JUMP = 2;//页面跳转
    public static final int REQUEST_TYPE_GOBACK = 7;//返回标题栏返回键

    //判断pageid
    public static final int KLINE_PAGEID = 1247;
    public static final int FENSHI_PAGEID = 1307;

    /**
     * For this type, the "url" key is a server path whose last segment becomes the local file name
     * under ATTACH_FILES_FOLDER.
     */
    public static final int REQUEST_TYPE_CHECK_ATTACHMENT = 5;//查看公告
    public static final String ATTACH_FILES_FOLDER = "AttachFiles";

    /**
     * Column ids read from table replies; receive uses the first four as the name, code, price and
     * rate arrays, in that order.
     */
    public int[] IDS = new int[]{55, 4, 10, 34818, 34821};
    /**
     * Ids read from curve replies: the first for the name in the extra data, the second and third
     * for the two double series used in the rate calculation.
     */
    public int[] IDSkl = new int[]{4, 11, 8};
    /**
     * Maps each stock code to the name from the latest table reply; the price-page jump looks the
     * code up here, so an unseen code gives a null name.
     */
    public Map<String, String> namesMap = new HashMap<String, String>();//代码对应股票的map

    //页面返回键的URL，通过解析URL传过来的JS协议得到
    public String gobackUrl = null;

    /**
     * Full local path of the current attachment; handler message 29 reads it, so it must be set
     * before sendPdfShowMessage is called.
     */
    public String mFilePath = null;

    /**
     * Shared with the data client: request() resets it to 0 and each sent curve request raises it
     * by one, so entry count+1 of the split stock list is the next one to fetch.
     */
    public int hasRequestKLineDataCount;//记录已发送K线数据的请求个数

    /**
     * Replaced on every quote request, so only the latest client is referenced here.
     */
    public HangqingDataRequestClient requestClient;
    /**
     * Enables JavaScript, which the page needs to send protocol URLs and receive callbacks,
     * installs the BrowserClient that intercepts them, and loads the navigation start page from
     * resources.
     */
    private void initWebView() {
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setCacheMode(WebSettings.LOAD_DEFAULT); //先读本地cache，没有再读网络
        mWebView.setGoBackEnable(true);

        //设置页面请求监听
        mWebView.setWebViewClient(new BrowserClient());
        //设置url
        mWebView.loadUrl(getContext().getResources().getString(R.string.url_guojin_news_navi));
    }

    /**
     * 处理JS协议请求
     */
    private void handleJSProtocal(WebView view, String url) {

        // Example: "x^requestType=2^pageId=2205^code=600000" splits into items, and each item's
        // value is what follows its key and one separator character.
        if (url != null && url.contains("requestType")) {
            // 协议各项以"^"分隔，每项为 key=value
            String[] parse = StringUtils2.split(url, "^");
            int requestType = -1;
            String code = null;
            String pageUrl = null;
            String requestParams = null;
            int pageId = -1;
            String requestCallback = null;
            String kline = null;
            int requestId = -1;//JS发过来的计数用
            for (String string : parse) {
                //requestParams
                if (string.startsWith("requestParams") || string.startsWith("requestparams")) {
                    if (string.startsWith("requestParams")) {
                        requestParams = findKeyValue("requestParams", string);
                    } else if (string.startsWith("requestparams")) {
                        requestParams = findKeyValue("requestparams", string);
                    }

                    if (requestParams.contains("/r/n")) {
                        requestParams = requestParams.replace("/r/n", "");
                    }
                    Log.e("requestParams", requestParams);

                } else if (string.startsWith("requestCallback")) {
                    requestCallback = findKeyValue("requestCallback", string);
                } else if (string.startsWith("requestType")) {//SCHEME协议
                    // A non-numeric value keeps the default -1, which matches no branch below.
                    requestType = NumberParser.parseInt(findKeyValue("requestType", string), requestType);
                } else if (string.startsWith("code")) {
                    code = findKeyValue("code", string);
                } else if (string.startsWith("url")) {
                    pageUrl = findKeyValue("url", string);
                } else if (string.startsWith("stocklist")) {
                    findKeyValue("stocklist", string);
                } else if (string.startsWith("kline")) {
                    kline = findKeyValue("kline", string);
                } else if (string.startsWith("requestId")) {
                    // The same literal "/r/n" is removed here before the id is parsed, so a
                    // trailing marker does not make the number unreadable.
                    if (string.contains("/r/n")) {
                        string = string.replace("/r/n", "");
                    }
                    String id = findKeyValue("requestId", string);
                    if (id != null && !"".equals(id)) {
                        requestId = NumberParser.parseInt(id, requestId);
                    }
                } else if (string.toLowerCase().startsWith("pageid")) {
                    String id = findKeyValue("pageId", string);
                    if (id != null && !"".equals(id)) {
                        pageId = NumberParser.parseInt(id, pageId);
                    }
                } else if (string.toLowerCase().startsWith("indexid")) {
                    String id = findKeyValue("indexid", string);
                    if (id != null && !"".equals(id)) {
                        Integer.parseInt(id);
                    }
                }

            }
            // Page id 2205 goes to the price page with the code and its cached name; any other id
            // goes to a plain frame jump with the optional url.
            if (requestType == REQUEST_TYPE_PAGE_JUMP) {//页面跳转
                try {
                    if(pageId==2205){//价格页 
                        jumpToGGPricePage(namesMap.get(code),code);
                    }else{
                        jumpToPage(pageId, pageUrl);
                    }
                   
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (requestType == REQUEST_TYPE_HQ) {//行情数据切入
                // Only kline "1" selects curve data for frame 2531; anything else, including a
                // missing key, requests table data for frame 2250.
                if (kline != null && kline.equals("1")) {//k线
                    requestClient = new HangqingDataRequestClient(2531, KLINE_PAGEID, requestParams, requestCallback, requestId);
                } else {
                    requestClient = new HangqingDataRequestClient(2250, FENSHI_PAGEID, requestParams, requestCallback, requestId);
                }
                requestClient.request();
            } else if (requestType == REQUEST_TYPE_CHECK_ATTACHMENT) {//查看公告
                // Example: pageUrl "/docs/a.pdf" gives "<storage>/AttachFiles/a.pdf"; an existing
                // file is opened at once, otherwise the folder is created and the file is fetched
                // from the resource base address plus pageUrl.
                if (pageUrl != null && !"".equals(pageUrl)) {
                    File file = SdcardUtils.getStorageDir();
                    // No storage directory means the attachment can be neither saved nor opened,
                    // so the request is dropped.
                    if (file == null) {
                        return;
                    }
                    mFilePath = file + File.separator + ATTACH_FILES_FOLDER + File.separator;
                    int lastIndex = pageUrl.lastIndexOf('/');
                    mFilePath += pageUrl.substring(lastIndex + 1);

                    File open = new File(mFilePath);
                    if (!open.exists()) {
                        File parentFile = open.getParentFile();
                        parentFile.mkdirs();
                        String attachmentUrl = mContext.getResources().getString(R.string.guojin_news_httpaddr_test) + pageUrl;
                        Logger2.log(TAG, "attachmentUrl: " + attachmentUrl);

                        downloadFile(attachmentUrl, open);
                    } else {
                        sendPdfShowMessage();
                    }
                }
            } else if (requestType == REQUEST_TYPE_GOBACK) {//返回键
                // A missing url key clears gobackUrl, so back is left to the frame.
                gobackUrl = pageUrl == null ? null : mContext.getResources().getString(R.string.guojin_news_httpaddr_test) + pageUrl;
            }
        }

    }

    /**
     * 解析JS字符串内容
     * 比如，从requestId=123中，解析出123
     */
    private String findKeyValue(String key, String inputString) {
        // Skips the key and one separator character; for key "requestId" and input "requestId=123"
        // it returns "123". The input must start with the key.
        return inputString.substring(key.length() + 1);
    }

    /**
     * 回调名须为JS函数名，如 fn 或 obj.fn
     */
    private static boolean isCallbackName(String name) {
        // Accepts a dotted chain of JavaScript identifiers, such as "fn" or "obj.fn"; "fn()" or a
        // name with quotes fails, and the caller then sends no callback at all.
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }


    /**
     * Routes page navigation: ordinary URLs are loaded by the browser, protocol URLs are handled
     * natively, and page start and finish drive the waiting dialogs and the back button's
     * visibility.
     */
    public class BrowserClient extends WebViewClient {
        /**
         * 回调处理url地址的方法
         * 回调中增加是否是特殊URL的判断。
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.log(TAG, "shouldOverrideUrlLoading: url=" + url);
            Browser browser = mWebView;
            // Returning true in both branches means the WebView never loads a URL by itself; plain
            // URLs go through loadCustomerUrl and protocol URLs never reach the network.
            if (url == null || url.indexOf("requestType") < 0) {
                mWebView.loadCustomerUrl(url);
                return true;
            }
            handleJSProtocal(view, url); //重载JS协议处理方法

            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger2.log(TAG, "onLoadResource: url=" + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes both dialog mechanisms: the MiddlewareProxy one opened by showProgressBar and
            // the handler's own ProgressDialog opened in onPageStarted.
            dismissProgressBar();
            cancelProgressbar();
            //如果该页面为 10002 页面。则隐藏左侧返回按钮。
            if (mWebView.getUrl() != null && mWebView.getUrl().contains("10002") && !mWebView.getUrl().contains("content")) {
                mBackButton.setVisibility(View.INVISIBLE);
            } else {
                mBackButton.setVisibility(VISIBLE);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger2.log(TAG, "onPageStarted: url=" + url);
            super.onPageStarted(view, url, favicon);
            // Dialogs are shown only while the view is visible. The MiddlewareProxy dialog appears
            // only after a previous dismiss has set the flag, so the first page start after
            // construction shows just the handler's dialog.
            if (view.isShown()) {
                if (isProgressBarDismiss) showProgressBar();
                String title = getContext().getResources().getString(R.string.waiting_dialog_title);
                String notice = getContext().getResources().getString(R.string.waiting_dialog_notice);
                showProgressbar(mWebView, title, notice);
            }
        }

    }

    /**
     * 等待条显示。
     */
    private void showProgressBar() {
        // A NullPointerException from the proxy is caught and printed; the flag is cleared either
        // way, so the next page finish will try to cancel.
        try {
            String title = getContext().getResources().getString(R.string.waiting_dialog_title);
            String notice = getContext().getResources().getString(R.string.waiting_dialog_notice);
            MiddlewareProxy.showProgressbar(mWebView, title, notice);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        isProgressBarDismiss = false;
    }

    /**
     * 等待条消失。
     */
    public void dismissProgressBar() {
        try {
            // The flag makes repeated page-finish calls cancel the proxy dialog only once per
            // show.
            if (!isProgressBarDismiss) {
                MiddlewareProxy.cancelProgressbar();
                isProgressBarDismiss = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示一个不可取消的对话框，点击“确定”后跳转到委托页。
     */
    public void showDialog(CharSequence title, CharSequence msg) {
        // Posted to the view's thread so it can be called from data or worker threads; the dialog
        // cannot be cancelled, and its only way out is OK, which jumps to the trade frame.
        post(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder build = new AlertDialog.Builder(mContext);
                build.setTitle(title);
                build.setMessage(msg);
                build.setCancelable(false);
                build.setPositiveButton(mContext.getResources().getString(R.string.button_ok),
                        new DialogInterface.OnClickListener()

                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jumpToWeiTuoPage();
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = build.create();

                alert.show();

            }
        });
    }


    /**
     * Runs on a new thread because execute() blocks; the dialog and PDF opening are sent as
     * handler messages. The whole body is held in memory and then copied to the file in 1024-byte
     * chunks.
     */
    private void downloadFile(final String urlStr, final File f) {
        new Thread() {

            public void run() {
                String title = getContext().getResources().getString(R.string.waiting_dialog_title);
                String notice = getContext().getResources().getString(R.string.waiting_dialog_notice);
                showProgressbar(mWebView, title, notice);

                try {
                    GetRequest getRequest = (GetRequest) HttpRequestFactory.get(urlStr)
                            .converter(new ByteConvert());
                    byte[] byteArray = (byte[]) getRequest.execute().body();

                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);

                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
                    byte[] arr = new byte[1024];
                    int len = 0;
                    try {
                        while ((len = byteArrayInputStream.read(arr)) != -1) {
                            bos.write(arr, 0, len);
                        }
                    } finally {
                        // Closing in finally releases the file even if a write fails, so the catch
                        // below can delete the partial file.
                        bos.close();
                    }
                    byteArrayInputStream.close();

                    cancelProgressbar();
                    sendPdfShowMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("PDF文件错误!");
                    // Deleting the failed file means the next request for the same attachment
                    // downloads it again instead of opening a broken copy.
                    f.delete();
                    cancelProgressbar();
                }
            }

        }.start();
    }

    private void cancelProgressbar() {
        Message msg = Message.obtain();
        // Message 15 cancels the handler's ProgressDialog if it is showing.
        msg.what = 15;
        // 关闭等待框
        handler.sendMessage(msg);
    }

    private void showToast(final String msg) {
        post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendPdfShowMessage() {
        Message msg = Message.obtain();
        // Message 29 opens mFilePath on the handler's thread.
        msg.what = 29;
        handler.sendMessage(msg);
    }

    private void openPDFfile(String strPath) {
        File file = new File(strPath);
        if (!file.exists()) {
            return;
        }

        // A zero-length file is deleted with an error toast so a later request downloads it again;
        // a non-empty file is handed to the PDF viewer.
        if (file.length() == 0) {
            showToast("PDF文件错误!");
            file.delete();
        } else {
            HxURLIntent.openPdfFile(getContext(), strPath);
        }
    }

    /**
     * Created with the view on the constructing thread, so dialogs are built and shown there even
     * when messages come from the download thread. It keeps a single ProgressDialog so overlapping
     * show requests do not stack dialogs.
     */
    public Handler handler = new Handler() {

        public ProgressDialog myDialog = null;

        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 15: {
                    // Without a context no dialog can have been created, so there is nothing to
                    // cancel.
                    if (mContext == null) {
                        break;
                    }
                    if (myDialog != null && myDialog.isShowing()) {
                        myDialog.cancel();
                    }
                    break;
                }
                case 13: {//等待条
                    DialogInterface.OnCancelListener listener = null;
                    // A new dialog is created only when none is showing; otherwise the existing
                    // one stays and only its cancel listener is replaced.
                    if (myDialog == null || (!myDialog.isShowing())) {
                        listener = (DialogInterface.OnCancelListener) msg.obj;
                        Bundle data = msg.getData();
                        // Both the title and the body are put into the Bundle by showProgressbar.
                        String tempString = msg.getData().getString("progressDialigBody");
                        String title = data.getString("progressDialigTitle");
                        if (mContext != null) {
                            myDialog = ProgressDialog.show(mContext, title, tempString, true, true);
                        }
                    }
                    if (listener != null && myDialog != null) {
                        myDialog.setOnCancelListener(listener);
                    }
                    break;

                }
                case 29: {
                    openPDFfile(mFilePath);
                    break;
                }
            }
        }

        ;
    };

    /**
     * The listener travels in msg.obj and the texts in a Bundle; callers pass mWebView, so
     * cancelling the dialog notifies the browser.
     */
    private void showProgressbar(DialogInterface.OnCancelListener listener, String progressDialigTitle,
                                 String progressDialigBody) {
        Message msg = Message.obtain();
        msg.obj = listener;
        Bundle data = new Bundle();
        data.putString("progressDialigBody", progressDialigBody);
        data.putString("progressDialigTitle", progressDialigTitle);
        msg.setData(data);
        msg.what = 13;
        // 显示等待框
        handler.sendMessage(msg);
    }

    //进入价格页
    private void jumpToGGPricePage(String sharename,String sharecode){
        // Targets page 2205 (the price page) with the stock's name and code set for all pages via
        // setUsedForAll.
        EQAction hqAction = new EQGotoUnknownFrameAction(1, 2205, (byte) 1);
        EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(sharename, sharecode);
        EQGotoParam gotoParam = new EQGotoParam(1, eqBasicStockInfo);
        gotoParam.setUsedForAll();
        hqAction.setParam(gotoParam);
        MiddlewareProxy.executorAction(hqAction);
    }
    /**
     * 页面跳转。
     *
     * @param pageid
     */
    private void jumpToPage(int pageid, String url) {
        EQAction hangqingPageAction = new EQGotoFrameAction(1, pageid);
        // The url parameter is attached only when non-empty, so a bare page id jumps with no
        // parameter.
        if (url != null && !"".equals(url)) {
            EQGotoParam param = new EQGotoParam(12, url);
            hangqingPageAction.setParam(param);
        }
        MiddlewareProxy.executorAction(hangqingPageAction);
    }

    /**
     * 跳转到实时交易页。
     */
    private void jumpToWeiTuoPage() {
        // Runs with setRuningInUIThread(false), so the jump can be started from the dialog's click
        // handler without running on the UI thread.
        EQGotoFrameAction wtAction = new EQGotoFrameAction(0, 2602);
        EQGotoParam gotoParam = new EQGotoParam(63, 2075);
        wtAction.setRuningInUIThread(false);
        wtAction.setParam(gotoParam);
        MiddlewareProxy.executorAction(wtAction);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only value type 19 is handled. Example: "A@B" loads A and sets gobackUrl to B; a string
        // without exactly one "@" is stored in url but nothing is loaded.
        if (arg0 != null && arg0.getValueType() == 19) {
            Object ojb = arg0.getValue();
            url = (String) ojb;

            String[] intents = url.split("@");
            if (intents != null && intents.length == 2) {
                gobackUrl = intents[1];
                mWebView.loadUrl(intents[0]);
            }
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
        // Registers only while in the foreground, so the title bar's back key reaches onBackAction
        // only for the visible page; onBackground clears it again.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this); // 注册ctrl点击事件监听
        }
    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener(); // 反注册ctrl点击事件监听
        }
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onBackAction() {
        // Returns true when the back was handled by loading gobackUrl. Returning false leaves it
        // to the frame, which happens on the "10002" page without "content", with no URL yet, or
        // when gobackUrl is null or the text "null".
        if (mWebView.getUrl() != null && (!mWebView.getUrl().contains("10002") || mWebView.getUrl().contains("content"))
                && gobackUrl != null && !gobackUrl.equals("null")) { //根据JS协议返回不该跳的页面
            mWebView.loadUrl(gobackUrl);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // A null title struct and true bottom visibility are returned unchanged; the frame's title
        // bar and bottom bar are not customised here.
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mWebView = (Browser) findViewById(R.id.view_browser);
        mBackButton = (Button) findViewById(R.id.navi_btn_back);
        mBackButton.setOnClickListener(this);
        mSearchButton = (Button) findViewById(R.id.navi_btn_search);
        mSearchButton.setOnClickListener(this);
        initWebView();
    }

    public GJNewNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public GJNewNavi(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            // Same test as onBackAction; when gobackUrl does not apply, the back button sends
            // EQBackAction to leave the frame.
            if (mWebView.getUrl() != null && (!mWebView.getUrl().contains("10002") || mWebView.getUrl().contains("content"))
                    && gobackUrl != null && !gobackUrl.equals("null")) { //根据JS协议返回不该跳的页面
                mWebView.loadUrl(gobackUrl);
            } else {
                MiddlewareProxy.executorAction(new EQBackAction(1));
            }
        }
    }

    /**
     * Carries one quote request from the page to the server and back. Table data is fetched in one
     * request; curve data is fetched one stock at a time, each reply triggering the next, and the
     * collected rows go to requestCallback when the list is done.
     */
    public class HangqingDataRequestClient implements DataReceiver {

        public int requestId;//javascript发来的计数
        /**
         * Counts requests sent and not yet answered; notifyReceived lowers it and unregisters the
         * client when it reaches zero.
         */
        public int requestCount = 0;
        /**
         * Collects one "name,open,open2,zdf,rate|" row per curve reply until the last stock has
         * been answered.
         */
        public StringBuilder sb1 = new StringBuilder();
        public int frameid;
        public int pageid;
        public String requestParams;

        public String requestCallback;

        public HangqingDataRequestClient(int frameid, int pageid, String requestParams, String requestCallback, int requestId) {
            this.frameid = frameid;
            this.pageid = pageid;
            this.requestParams = requestParams;
            this.requestCallback = requestCallback;
            this.requestId = requestId;
        }

        /**
         * Registers this client so replies are routed to receive; a full registry is printed and
         * returns -1.
         */
        private int getInstanceId() {
            int instance = -1;
            try {
                instance = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instance;
        }

        private synchronized void notifyReceived() {
            if (requestCount > 0) {
                requestCount--;

                if (requestCount == 0) {
                    InstanceRegistry.unregister(getInstanceId());
                }
            }

        }

        private void requestKlineData() {
            // Cuts the "stocklist" key and its separator from the start, leaving the "|"-separated
            // codes.
            if (requestParams.indexOf("stocklist") != -1) {
                requestParams = findKeyValue("stocklist", requestParams);
            }

            String[] splitString2 = StringUtils2.split(requestParams, "|");
            // A split with one element means there are no codes to fetch, so nothing is sent.
            if (splitString2 != null && splitString2.length == 1)
                return;//只有一个代码是个空
            String requestString = "";
            // Entry 0 is skipped; with entries ["", "A", "B"] the first call sends A and raises
            // the shared counter to 1, the next call sends B.
            requestString = splitString2[hasRequestKLineDataCount + 1];
            if (requestString != null && !"".equals(requestString)) {
                // Each curve request asks for one stock with start=1 and period=7; an empty entry
                // sends nothing and does not advance the counter.
                requestString = "\r\nstocklist=" + requestString + "\r\nstart=1" + "\r\nperiod=7";
                MiddlewareProxy.request(frameid, pageid, getInstanceId(), requestString, true, false);
                hasRequestKLineDataCount++;
                this.requestCount++;
            }
        }

        @Override
        public void receive(StuffBaseStruct arg0) {
            // Counted before the data is parsed, so the pending count drops even for replies of an
            // unexpected type.
            notifyReceived();
            if (arg0 instanceof StuffTableStruct) {
                StuffTableStruct data = (StuffTableStruct) arg0;

                String[] names = data.getData(IDS[0]);
                String[] code = data.getData(IDS[1]);
                String[] price = data.getData(IDS[2]);
                String[] rate = data.getData(IDS[3]);

                StringBuilder arr = new StringBuilder();
                //id:1= 名称
                //2= 代码
                //3= 价格
                //4= 涨跌幅
                for (int i = 0; i < code.length; i++) {
                    namesMap.put(code[i], names[i]);
                    arr.append(names[i]).append(",").append(code[i]).append(",").append(price[i]).append(",").append(rate[i]).append("|");
                }
                // Joins rows as "name,code,price,rate" separated by "|", drops the trailing "|",
                // then appends "|*|" and the JS request id, for example "A,1,2.0,0.5|*|3". Commas
                // are left unencoded. An empty result set sends only "|*|" and the id.
                if (arr.length() > 0) {
                    arr.deleteCharAt(arr.length() - 1);
                }
                String encode = Uri.encode(arr.append("|*|").append(requestId).toString(), ",");

                if (!isCallbackName(requestCallback)) {
                    return;
                }
                final String loadUrl = "javascript:" + requestCallback + "('" + encode + "')";//requestCallback
                Logger2.log("Gaocb", "loadUrl=" + loadUrl);
                //异步刷新
                UiThreadHelper.post(new Runnable() {

                    @Override
                    public void run() {
                        WebViewUtils.loadUrl(mWebView, loadUrl);
                    }
                });

            } else if (arg0 instanceof StuffCurveStruct) {
                // Stripped again because receive does not share request()'s local split; once the
                // key is gone this test no longer matches.
                if (requestParams.indexOf("stocklist") != -1) {
                    requestParams = findKeyValue("stocklist", requestParams);
                }

                String[] splitString2 = StringUtils2.split(requestParams, "|");
                StuffCurveStruct mCurveData = (StuffCurveStruct) arg0;

                String name = (String) mCurveData.getExtData(IDSkl[0]);
                double[] open = mCurveData.getData(IDSkl[1]);
                // Example: open2 10, open3 11 and cur2 12 give zdf (11-10)/10*100 = 10.0 and rate
                // (12-10)/10*100 = 20.0. A zero first value makes both non-finite.
                double open2 = open[0];
                double open3 = open[1];

                double[] cur = mCurveData.getData(IDSkl[2]);
                double cur2 = cur[1];
                double rate = ((cur2 - open2) / open2) * 100;

                double zdf = ((open3 - open2) / open2) * 100;
                sb1.append(name).append(",").append(open2).append(",").append(open3).append(",").append(zdf).append(",").append(rate).append("|");

                int i = hasRequestKLineDataCount + 1;

                // When entries remain past the shared counter, the next stock is requested and
                // nothing is sent to the page yet; the callback runs only after the last reply.
                if (i < splitString2.length) {
                    requestKlineData();
                } else {
                    // Drops the last "|" from the rows and appends "|*|" and the request id, with
                    // commas left unencoded as in the table branch.
                    String encode = Uri.encode(sb1.deleteCharAt(sb1.length() - 1).append("|*|").append(requestId).toString(), ",");

                    if (!isCallbackName(requestCallback)) {
                        return;
                    }
                    final String loadUrl = "javascript:" + requestCallback + "('" + encode + "')";//requestCallback
                    Log.e("wzx", "loadUrl=" + loadUrl);
                    //异步刷新
                    UiThreadHelper.post(new Runnable() {

                        @Override
                        public void run() {
                            WebViewUtils.loadUrl(mWebView, loadUrl);
                        }
                    });
                }

            }

        }

        @Override
        public void request() {
            // Resets the shared counter so a new curve sequence starts again at entry 1 of the
            // stock list.
            hasRequestKLineDataCount = 0;
            if (requestParams.indexOf("stocklist") != -1) {
                requestParams = findKeyValue("stocklist", requestParams);
            }

            String[] splitString2 = StringUtils2.split(requestParams, "|");
            if (splitString2.length > 0) {
                if (pageid == KLINE_PAGEID) {
                    requestKlineData();
                } else {
                    // Example: codes "A|B" give a single request with rowcount=2, klineperiod=5
                    // and klinecount=2.
                    String wenti = "\r\nstocklist=" + requestParams;

                    wenti += "\r\nrowcount=" + splitString2.length
                            + "\r\nklineperiod=5"
                            + "\r\nklinecount=2";

                    MiddlewareProxy.request(frameid, pageid, getInstanceId(), wenti, true, false);
                    this.requestCount++;
                }

            }
        }


    }


}
