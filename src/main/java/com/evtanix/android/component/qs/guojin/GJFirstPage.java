/*
 * This home page hosts a Browser web view that loads a configured first-page URL. Every navigation
 * the page attempts is intercepted and parsed as a caret-separated list of key:value pairs. The
 * pairs route to one of three places: a news frame that gets a built URL, the trading frame 2602,
 * or an external account-opening app. A requestType 7 message only records a return URL, which is
 * later appended to news URLs after "@". Until the user agrees once, each foreground also shows a
 * modal disclaimer dialog with one checkbox per protocol title. Its agree button is enabled only
 * while checkCount, shared by the row listeners, equals the number of titles. The agreement is
 * saved in shared preferences.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.ContentClickableSpan;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils2;
import unnamed.TitleStruct;
import unnamed.TextUtil;

/**
 * @名称：首页
 *
 */
public class GJFirstPage extends LinearLayout implements View.OnClickListener, Component, ComponentContainer {


    public static final String TAG = "GJFirstPage";

    /**
     * Looked up in onFinishInflate and configured again by initWebView on every foreground.
     */
    public Browser mWebView;

    // 首页webview路径
    public String firstuRL;
    /**
     * Base address: prefixed to dUrl for page 2711, used alone for page 1, and also the prefix of
     * gobackUrl.
     */
    public String htttpuRL;
    /**
     * These three page ids are compared as strings against the pageid pair in handleJSProtocal.
     */
    public String URL_PAGEID;
    public String GOTO_PAGEID;
    public String KAIHU_PAGEID;// 开户pageId;

    public HexinDialog dialog;
    /**
     * Its length is both the number of dialog rows and the number of boxes that must be checked to
     * enable agreement.
     */
    public String[] dialogCheckTitle;
    public String[] dialogCheckUrl;
    public Button okBtn;
    /**
     * Set only by a requestType 7 message and kept across calls; it is appended after "@" to every
     * news URL.
     */
    public String gobackUrl = null;
    /**
     * Cleared at the start of each parsed navigation so a missing url pair never reuses an earlier
     * value.
     */
    public String dUrl = null;
    /**
     * Count of currently checked disclaimer boxes, raised and lowered by the row listeners and
     * reset to 0 in onBackground.
     */
    public int checkCount = 0;
    public static final int REQUEST_TYPE_GOBACK = 7;

    public String content;

    /**
     * When true, dismissProgressBar leaves the middleware progress bar alone.
     */
    public boolean isProgressBarDismiss;
    public FirstPageNaviBarQs customView;
    public MyAdapter adapter;

    public GJFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors must set the same URLs and page ids, since handleJSProtocal relies on
        // them.
        firstuRL = getContext().getResources().getString(R.string.url_guojin_firstpage);
        htttpuRL = getContext().getResources().getString(R.string.guojin_news_httpaddr_test);
        URL_PAGEID = "2711";
        GOTO_PAGEID = "2602";
        KAIHU_PAGEID = "1";
    }

    public GJFirstPage(Context context) {
        super(context);
        firstuRL = getContext().getResources().getString(R.string.url_guojin_firstpage);
        htttpuRL = getContext().getResources().getString(R.string.guojin_news_httpaddr_test);
        URL_PAGEID = "2711";
        GOTO_PAGEID = "2602";
        KAIHU_PAGEID = "1";
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Inflated without a parent; it reaches the title bar only through getTitleStruct.
        customView = (FirstPageNaviBarQs) LayoutInflater.from(getContext()).inflate(R.layout.view_guojin_title_right, null);
        mWebView = (Browser) findViewById(R.id.view_browser);
        // 免责声明
        dialogCheckTitle = getResources().getStringArray(R.array.firstpage_dialog_protocal_title);
        dialogCheckUrl = getResources().getStringArray(R.array.firstpage_dialog_protocal_url);
        content = getResources().getString(R.string.firstpage_dialog_protocal_content);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }


    @Override
    public TitleStruct getTitleStruct() {
        // The title bar shows the custom view, with its back and right buttons hidden.
        TitleStruct struct = new TitleStruct();
        struct.setCustomView(customView);
        struct.setBackVisible(false);
        struct.setRightVisible(false);
        struct.setTitleBarVisible(true);
        return struct;
    }


    @Override
    public void onClick(View arg0) {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onBackground() {
        // The dialog is rebuilt with fresh unchecked rows on the next foreground, so the count has
        // to restart at 0 here.
        if (dialog != null) {
            dialog.dismiss();
        }
        checkCount = 0;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onForeground() {
        // The first page is reloaded on every foreground, and the agreement flag is read each
        // time, so the dialog reappears until the user agrees.
        initWebView();
        boolean flag = SharedPrefUtils.getDefaultBoolean("sp_firstpage_mzsm_ysxy", "sp_key_firstpage_mzsm_ysxy", false);
        if (!flag) {
            //免责声明
            showMzsmDialog();
        }
        // The adapter is created after showMzsmDialog is called but before the posted runnable
        // runs, so the list receives this adapter.
        adapter = new MyAdapter();
    }

    private void showMzsmDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_mzsn_dialog_content_guojin, null);
                ListView list = (ListView) view.findViewById(R.id.list);
                list.setAdapter(adapter);
                // The dialog's cancel button, labelled with the agree text, is reused below as the
                // only way to accept.
                dialog = DialogFactory.createViewDialogWithCancel(getContext(), "", view, "同意");
                // With back and outside touches both disabled, the agree button is the only way to
                // close the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                TextView tvTitle = (TextView) dialog.findViewById(com.mylibrary.R.id.dialog_title);
                tvTitle.setVisibility(View.GONE);
                okBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                // Agreement starts disabled and is enabled only by the row listeners once every
                // box is checked.
                setOkBtnEnable(false);
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Persisting true makes later onForeground calls skip the dialog.
                        SharedPrefUtils.saveDefaultBoolean("sp_firstpage_mzsm_ysxy", "sp_key_firstpage_mzsm_ysxy", true);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * One row per protocol title; each row has a checkbox plus a clickable title that opens that
     * protocol.
     */
    public class MyAdapter extends BaseAdapter {

        private MyAdapter() {}

        @Override
        public int getCount() {
            return dialogCheckTitle.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the checkbox listener is replaced on each call rather than
            // added to.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_firstpage_mzsm_dialog_guojin, null);

            }
            CheckBox ch = (CheckBox) convertView.findViewById(R.id.check);

            // Example with 3 titles: checking two boxes gives checkCount 2, which is below 3, so
            // agreement stays off; the third box makes it 3 and enables it, and unchecking any box
            // disables it again.
            ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkCount++;
                    } else {
                        checkCount--;
                    }
                    if (checkCount < dialogCheckTitle.length) {
                        setOkBtnEnable(false);
                    } else {
                        setOkBtnEnable(true);
                    }
                }
            });

            TextView textView = (TextView) convertView.findViewById(R.id.protocal_tv);
            textView.setText(getSpannableString(dialogCheckTitle[position], position));
            // Long presses are consumed by returning true, so they go no further.
            textView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    return true;
                }
            });
            // LinkMovementMethod is what lets taps reach the clickable span on the title.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return convertView;
        }

    }

    /**
     * The whole title becomes one blue clickable span; a tap runs a jump to frame 5045 whose
     * EQGotoParam of type 5 carries the title text at that index.
     */
    private SpannableString getSpannableString(String content, final int index) {
        SpannableString spannableString = new SpannableString(content);
        int colorBlue = ThemeManager.getColor(getContext(), R.color.new_blue);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 5045);
        action.setParam(new EQGotoParam(5, dialogCheckTitle[index]));
        ContentClickableSpan clickableSpan = new ContentClickableSpan(colorBlue, action);
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Enabled and clickable are set together, and the text colour marks the state: blue when
     * enabled, gray when disabled.
     */
    private void setOkBtnEnable(boolean enabled) {
        okBtn.setEnabled(enabled);
        okBtn.setClickable(enabled);
        if (enabled) {
            okBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        } else {
            okBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        }
    }

    @Override
    public void onRemove() {
        // Only the reference is dropped here; dismissal happens in onBackground.
        if (dialog != null) {
            dialog = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {

    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void onComponentContainerForeground() {
        // Runs when the container returns to the foreground, and does nothing if no title bar
        // exists.
        setTitleBGRes();
    }

    @Override
    public void onComponentContainerRemove() {

    }


    public void setTitleBGRes() {
        TitleBar titleBar = MiddlewareProxy.getTitleBar();
        if (titleBar == null) {
            return;
        }
        titleBar.setBackgroundRes(R.drawable.titlebar_normal_bg_img);
    }


    private void initWebView() {

        WebSettings webSetting = mWebView.getSettings();
        // JavaScript is enabled and pages default to UTF-8 text.
        webSetting.setJavaScriptEnabled(true);// 打开js权限
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setCacheMode(WebSettings.LOAD_NORMAL);

        SharedPrefUtils.getInt(getContext(), "_sp_font_size", "news_font_size", 0);

        mWebView.setGoBackEnable(true);
        mWebView.setFocusNeeded(true);
        // BrowserClient intercepts every navigation, so links in the page never load directly in
        // this web view.
        mWebView.setWebViewClient(new BrowserClient());
        mWebView.loadUrl(firstuRL);

    }

    private void jumpToPage(int pageid, String url) {
        // A null url becomes empty, so the later branch goes nowhere for it.
        url = TextUtil.getOrDefault(url, "");
        // Page 1 hands control to OpenAccount, which either launches the external app through this
        // launcher or downloads it.
        if (pageid == 1) {// 开户
            OpenAccount instance = OpenAccount.getInstance(getContext().getApplicationContext());
            instance.setAppLauncher(new OpenAccount.AppLauncher() {
                @Override
                public void startApp() {
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context used is
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("License",
                            "YURITjRFd0p1MDhxNnFKRE1reWpRL0VqK0pIZytVTFU1TFRKcVdhSWVCRFdGVWc0Vm5EczAxalI0TW9BRERSN09teExLbUVDSyt2aVJWMkh0dHAzMStSc2lGUGg5S3lNREhpK29SYkFsSm9PSkxLaHg1UXk1alZxZjNINDVDSzZ2c1N5UUYvdjFpS3VGREIvVWVlQzhDVGVSTVVrbTdxN3UrSVZBckhMODhZPXsiaWQiOjEsInR5cGUiOiJwcm9kdWN0IiwicGFja2FnZSI6WyJjb20uaGV4aW4ucGxhdC5hbmRyb2lkLkd1b0ppblpYR1NlY3VyaXR5Il0sImFwcGx5bmFtZSI6WyLlhajog73ooYwiXSwicGxhdGZvcm0iOjJ9");
                    intent.putExtra("LN_organizationName", "examplesec");
                    intent.putExtra("LN_countryName", "cn");
                    intent.putExtra("LN_pkcs9_emailAddress", "contact@broker.example");
                    // The target package and activity class names come from string resources.
                    intent.setComponent(new ComponentName(getResources().getString(R.string.packagename_openaccount),
                            getResources().getString(R.string.main_openaccount)));
                    getContext().startActivity(intent);
                }
            });
            instance.launchOrDownload();
        } else if (url != null && !"".equals(url)) {
            EQGotoFrameAction action = new EQGotoFrameAction(1, 2075);
            RuntimeParam param = new EQGotoParam(19, null);
            param.setValue(url + "@" + gobackUrl);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
            // Reloading the first page resets the web view after handing off to the other frame.
            mWebView.loadUrl(firstuRL);
        }
    }

    private void jumpToWeiTuoPage() {
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        // The jump to the trading frame is not forced onto the UI thread, and the first page is
        // then reloaded just as in jumpToPage.
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
        mWebView.loadUrl(firstuRL);
    }


    public void dismissProgressBar() {
        try {
            if (!isProgressBarDismiss) {
                // Any exception from cancelling is printed and swallowed, so page-finish handling
                // continues.
                MiddlewareProxy.cancelProgressbar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 实现WebViewClient类
    public class BrowserClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.log(TAG, "shouldOverrideUrlLoading: url=" + url);
            handleJSProtocal(view, url);
            // Returning true means the web view never follows the URL itself; handleJSProtocal
            // decides everything.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger2.log(TAG, "onLoadResource: url=" + url);
            super.onLoadResource(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger2.log(TAG, "onPageStarted: url=" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // Each finished page load cancels the middleware progress bar unless
            // isProgressBarDismiss is set.
            dismissProgressBar();
        }


        /**
         * 解析协议
         *
         * @param url
         *            协议串
         */
        private void handleJSProtocal(WebView webview, String url) {
            dUrl = null;
            String pageId = null;
            int requestType = -1;
            // Example: "pageid:2711^url:/n/1.html" gives pageId "2711" and dUrl "/n/1.html", so
            // jumpToPage gets htttpuRL + "/n/1.html" and opens frame 2075.
            String[] pairs = StringUtils2.split(url, "^");
            for (String pair : pairs) {
                pair = pair.trim();
                // pageId
                if (pair.startsWith("pageid:") || pair.startsWith("pageId:")) {
                    pageId = findKeyValue("pageid", pair);
                } else if (pair.startsWith("url:")) {
                    dUrl = findKeyValue("url", pair);
                } else if (pair.startsWith("requestType")) {
                    requestType = Integer.parseInt(findKeyValue("requestType", pair));
                }
            }
            try {
                // The page ids are checked first, so requestType 7 takes effect only when no known
                // page id is present.
                if (pageId != null && pageId.equals(URL_PAGEID)) {
                    int pageid = Integer.parseInt(pageId);
                    url = htttpuRL + dUrl;
                    jumpToPage(pageid, url);
                } else if (pageId != null && pageId.equals(GOTO_PAGEID)) {
                    jumpToWeiTuoPage();
                } else if (pageId != null && pageId.equals(KAIHU_PAGEID)) {
                    url = htttpuRL;
                    int pageid = Integer.parseInt(pageId);
                    jumpToPage(pageid, url);
                } else if (requestType == REQUEST_TYPE_GOBACK) {
                    // Builds the same prefix as htttpuRL plus dUrl; the result is only stored,
                    // with no navigation.
                    gobackUrl = getContext().getResources().getString(R.string.guojin_news_httpaddr_test) + dUrl;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        private String findKeyValue(String key, String str) {
            // Skips the key plus one separator character: for key "url" and "url:/x", substring(4)
            // gives "/x".
            return str.substring(key.length() + 1);
        }

    }
}
