/*
 * Shows a push message's detail in one of two modes: loadContent fills the title and source and
 * renders the message body as HTML in browserContent, while loadURL hides the text views and loads
 * a page into browser. toggle switches which of the two Browser views is visible. onFinishInflate
 * must run first, because it finds the child views, wires the listeners and applies theme colours
 * that every later method relies on. Extended data decoded into JSON sets mExtmsgType and the
 * button label, and the button's click picks a target page from mExtmsgType, falling back to
 * purchaseUrl. Link taps in either browser go to an optional MsgDetailJumpListener.
 */
package com.evtanix.android.component.push;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HexinTextView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.json.JSONObject;

import unnamed.AccountChangeListener;
import unnamed.ActionGuard;
import unnamed.AppContextHolder;
import unnamed.EventDispatcher;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;

/**
 * 推送消息详情页面组件
 */
public class PushMessageContentComponent extends LinearLayout implements Component, AccountChangeListener,
        Browser.OnBrowserShouldOverrideUrlLoadingListener {

    /**
     * 扩展字段可用键： "msgtype" ： 消息内容类型的描述符 "btnname" ： 按钮项显示的文本内容
     */
    public static final String KEY_EXT_MSGTYPE = "msgtype";// 扩展字段值类型
    public static final String KEY_EXT_BUTTON_NAME = "btnname";// 按钮上现实的文字
    /**
     * 扩展字段中消息的类型
     */
    public String mExtmsgType = null;

    /**
     * 内容视图
     */
    public TextView tvContent;

    /**
     * 标题名称
     */
    public HexinTextView tvTitle;

    /**
     * 消息来源
     */
    public TextView tvSource;

    /**
     * Shown only in URL mode, where loadURL fills it; it also reports load completion to this
     * component.
     */
    public Browser browser;

    /**
     * Shown only in content mode, where loadContent fills it with an HTML string.
     */
    public Browser browserContent;

    /**
     * handleExtendData is the only code that makes this button visible; what a click does depends
     * on mExtmsgType and purchaseUrl.
     */
    public Button msgPurchaseBtn;

    public PushMessageContentComponent(Context context) {
        super(context);
    }

    public PushMessageContentComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    /**
     * 初始化主题设置
     */
    private void initTheme() {
        // Runs once from onFinishInflate, so views are coloured for the theme active at inflation;
        // loadContent may override the background again.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        tvTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        tvSource.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));

        browserContent.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        browser.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /*
     * 处理 view 处理信息
     */
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /*
     * 获取广播发过来的信息
     */
    @Override
    public int OnNotifyProcess(String message) {
        // Always returns 0; notifications are ignored.
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        // After this runs, loadContent, loadURL and toggle must not be called, because they use
        // these fields without null checks. Repeated calls skip fields that are already null.
        if (browser != null) {
            browser.destroy();
            browser = null;
        }
        if (browserContent != null) {
            browserContent.destroy();
            browserContent = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The casts and the calls that follow assume the layout has every one of these ids with a
        // matching view type; a missing id throws at the first call on it.
        tvTitle = (HexinTextView) findViewById(R.id.message_title);
        tvSource = (TextView) findViewById(R.id.message_source_time);
        tvContent = (TextView) findViewById(R.id.message_content);
        browser = (Browser) findViewById(R.id.view_browser);
        browser.setLoadFinishedListener(this);
        browser.setmChangeTitle(false);
        browserContent = (Browser) findViewById(R.id.brower_message_content);
        browserContent.setmChangeTitle(false);
        msgPurchaseBtn = (Button) findViewById(R.id.push_msg_purchase);
        msgPurchaseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constant goes first in each comparison, so a null mExtmsgType, meaning no
                // usable extended data, reaches the else branch.
                if ("XGTS".equals(mExtmsgType)) {
                    gotoNewStockApply();
                } else if ("KZZTS".equals(mExtmsgType)) {
                    ActionGuard.gotoConvertibleBondsPage();
                } else {
                    gotoHrefInMall();
                }
            }
        });
        // 针对Browser中的特殊跳转地址做拦截处理。
        browser.setOnBrowserShouldOverrideUrlLoading(this);
        // Both browsers share this listener, so the Browser argument is not used to tell them
        // apart.
        browserContent.setOnBrowserShouldOverrideUrlLoading(this);

        initTheme();

    }

    /**
     * Set only in handleExtendData's failure path; loadURL's parameter of the same name does not
     * write this field.
     */
    public String purchaseUrl;

    public MsgDetailJumpListener mOnMsgDetailJumpListener;// 页面中URL跳转监听器

    @Override
    public boolean browserShouldOverrideUrlLoading(Browser browser, String remoteUrl) {
        // With no listener registered, returns false and leaves the URL to the Browser.
        if (mOnMsgDetailJumpListener != null) {
            return mOnMsgDetailJumpListener.onLinkHref(remoteUrl);
        }
        return false;
    }

    public void gotoHrefInMall() {
        // A null or empty purchaseUrl makes the click do nothing.
        if (purchaseUrl != null && !"".equals(purchaseUrl)) {
            System.out.println("href:" + purchaseUrl);
            IHXUiManager uiManager = MiddlewareProxy.getUiManager();
            // If no UI manager is available, navigation is skipped silently.
            if (uiManager != null) {
                EQGotoFrameAction pageAction = new EQGotoFrameAction(0, 3425);
                pageAction.setParam(new EQGotoParam(4, purchaseUrl));
                uiManager.navigate(pageAction.buildHXIntent());
            }
        }
    }

    public void gotoNewStockApply() {
        AppContextHolder appContextHolder = AppContextHolder.getInstance();
        RuntimeDataManager runtimeDataManager = appContextHolder.getRuntimeDataManager();
        // The target page defaults to a resource integer; only when this function value is exactly
        // 10000 is it replaced by 3021.
        final int wt_use_xgsg_new = MiddlewareProxy.getFunctionManager().getFunctionValue("wt_use_xgsg_new", 0);
        int xgsgJumpPageId = getResources().getInteger(R.integer.xgsg_jump_page_id);
        if (wt_use_xgsg_new == 10000) {
            xgsgJumpPageId = 3021;
        }
        // Checked after the page id is computed but returns before using it, so this switch takes
        // priority over all the login handling below.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("ipo_push_goto_ipo_batch_page", 0) == 10000) {
            // 跳转到批量界面
            ActionGuard.gotoMarginTradePage();
            return;
        }
        // Three cases follow: a pending login jump navigates straight to the target frame; when
        // logged out, an action to frame 2602 carries the target id as its parameter; when logged
        // in, the UI manager opens the target directly.
        if (EventDispatcher.isLoginJumpPending()) {
            GlobalActionUtil.getInstance().navigateToFrameId(xgsgJumpPageId, false);
        } else if (!runtimeDataManager.isLoginState()) {
            EQAction eqAction = new EQGotoFrameAction(1, 2602);
            eqAction.setParam(new EQGotoParam(5, xgsgJumpPageId));
            MiddlewareProxy.executorAction(eqAction);
        } else {
            IHXUiManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null) {
                EQGotoFrameAction pageAction = new EQGotoFrameAction(0, xgsgJumpPageId);
                uiManager.navigate(pageAction.buildHXIntent());
            }
        }
    }

    /*
     * 处理扩展字段
     */
    public void handleExtendData(String extData) {
        // Null, empty and the literal text "null" are all treated as having no extended data.
        if (extData != null && !"".equals(extData) && !"null".equals(extData)) {
            String decodeData;
            try {
                // A decoding error, a bad escape or a JSON parse error all end up in the catch
                // below.
                decodeData = URLDecoder.decode(extData, "GBK");
                JSONObject mJsonTest;
                mJsonTest = new JSONObject(decodeData);
                // Without the msgtype key nothing changes, and values left by an earlier call,
                // such as mExtmsgType and the button state, stay as they were.
                if (mJsonTest.has(KEY_EXT_MSGTYPE)) {
                    mExtmsgType = mJsonTest.optString(KEY_EXT_MSGTYPE);
                    // The button appears only when the label is present, non-empty and not "null".
                    if (mJsonTest.has(KEY_EXT_BUTTON_NAME)
                            && !"".equals(mJsonTest.optString(KEY_EXT_BUTTON_NAME))
                            && !"null".equals(mJsonTest.optString(KEY_EXT_BUTTON_NAME))) {
                        msgPurchaseBtn.setText(mJsonTest.optString(KEY_EXT_BUTTON_NAME));
                        msgPurchaseBtn.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the raw extData becomes the target URL. For example, a plain
                // non-JSON string decodes but fails JSON parsing, so it is stored here.
                // mExtmsgType stays unset, so a click reaches gotoHrefInMall.
                purchaseUrl = extData;
                msgPurchaseBtn.setVisibility(View.VISIBLE);
            }

        }
    }

    /*
     * 加载动态内容以及处理按钮处理
     */
    public void loadContent(String title, String source, String content, String extContent) {
        // toggle makes tvSource visible first, so the check below can still hide it when the
        // source is empty.
        toggle(true);
        tvTitle.setText(title);

        if (TextUtils.isEmpty(source)) {
            tvSource.setVisibility(View.GONE);
        } else {
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText(source);
        }
        // 首先处理扩展字段内容
        handleExtendData(extContent);
        String tempContent = null;
        // A null content loads nothing new into browserContent.
        if (content != null) {
            String htmlContent = PushContentConverter.toHtml(content);
            tempContent = HexinUtils.changeHtmlContentTheme(htmlContent);
            tempContent = HexinUtils.autoResizeHtmlImgTag(tempContent);
            // Theme 1 overrides the background that initTheme set with a fixed colour.
            if (ThemeManager.getCurrentTheme() == 1) {
                setBackgroundColor(Color.parseColor("#2b2c2f"));
            }
            if (!TextUtils.isEmpty(tempContent)) {
                String base_url = null;
                try {
                    URI uri = new URI(getResources().getString(R.string.push_message_url));
                    base_url = uri.getScheme() + "://" + uri.getAuthority();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                browserContent.loadDataWithBaseURL(base_url, tempContent, "text/html", "UTF-8", null);

            }
        }

    }

    public void loadURL(String title, String source, String purchaseUrl) {

        // toggle hides the title and source, but a non-empty source is made visible again below
        // while the title stays hidden.
        toggle(false);
        tvTitle.setText(title);

        if (TextUtils.isEmpty(source)) {
            tvSource.setVisibility(View.GONE);
        } else {
            tvSource.setVisibility(View.VISIBLE);
            tvSource.setText(source);
        }
        browser.loadUrl(purchaseUrl);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onLoadFinished(String arg0, String arg1) {
    }

    /**
     * 由于可以推送的内容有两种，所以显示界面时需要进行切换
     * 
     * @param isContent
     *            是否显示的是内容
     */
    public void toggle(boolean isContent) {
        // isShown also checks ancestor visibility, so browser is stopped and cleared only when it
        // is actually on screen; it is hidden in either case.
        if (isContent) {
            tvTitle.setVisibility(View.VISIBLE);
            tvSource.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.VISIBLE);
            browserContent.setVisibility(View.VISIBLE);
            if (browser.isShown()) {
                browser.stopLoading();
                browser.clearView();
            }
            browser.setVisibility(View.GONE);
        } else if (!isContent) {
            tvTitle.setVisibility(View.GONE);
            tvSource.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            // Unlike the other branch, browserContent is hidden only when its own visibility is
            // VISIBLE, whatever its parents show. Otherwise its visibility is left as is.
            if (browserContent.getVisibility() == View.VISIBLE) {
                browserContent.stopLoading();
                browserContent.clearView();
                browserContent.setVisibility(View.GONE);
            }
            browser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one listener; a new call replaces the old one, and null removes it.
     */
    public void setOnMsgDetailJumpListener(MsgDetailJumpListener l) {
        mOnMsgDetailJumpListener = l;
    }

    public interface MsgDetailJumpListener {
        /**
         * The returned value becomes the result of browserShouldOverrideUrlLoading.
         */
        boolean onLinkHref(String url);
    }

    /**
     * 推送正文转为网页内容：已是 html 的原样返回，纯文本转义后把换行变成 &lt;br/&gt;
     */
    static class PushContentConverter {
        /**
         * A null input returns null, and loadContent never passes null.
         */
        static String toHtml(String content) {
            if (content == null) {
                return null;
            }
            String lower = content.toLowerCase();
            // The check is lower-cased, so "<P>" also counts. Any one of these markers means the
            // text is returned unchanged.
            if (lower.contains("<html") || lower.contains("<body") || lower.contains("</")
                    || lower.contains("<br") || lower.contains("<p>") || lower.contains("<img")) {
                return content;
            }
            // Escaping happens before the line breaks are converted, so the inserted tags are not
            // escaped. "\r\n" is replaced first so each CRLF becomes one tag with no stray "\r".
            // For example, "a<b\nc" becomes "a&lt;b<br/>c".
            return TextUtils.htmlEncode(content).replace("\r\n", "<br/>").replace("\n", "<br/>");
        }
    }

}
