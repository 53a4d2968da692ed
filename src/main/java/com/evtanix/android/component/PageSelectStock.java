/*
 * Shows a home-page stock-picking web page in a Browser and, in the title bar, shows or hides a
 * "说明" help button depending on which technical-indicator page the browser has reached.
 * onFinishInflate reads the start URL and the four indicator URLs from resources, then registers
 * this page with the browser's title callback and with UserInfo. parseRuntimeParam can replace the
 * start URL and title before onForeground loads it once. updateCustomTitleView matches each new
 * URL against the indicator URLs and asks findRequestType for an indicator type. That type goes
 * into mType, which the help button passes to choseTechHelp. updateCustomTitleView uses mHelpView
 * directly, so getTitleStruct has to build that view before the second title callback arrives.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.UserInfoListener;

/**
 * 首页“选股”的view
 */
public class PageSelectStock extends LinearLayout implements Component, ComponentContainer, Browser.OnSynchCustomTitleViewListener, UserInfoListener {

    /**
     * Marker substrings that findRequestType looks for in a URL to tell which indicator page is
     * open; each marker pairs with exactly one auth-state value.
     */
    public static final String WR = "pname=wr";

    public static final String RSI = "pname=rsi";

    public static final String KDJ = "pname=kdj";

    public static final String MACD = "pname=macd";

    public static final String HELP = "op=getHelpFile";// 包含该字符串的url为调用客户端的帮助文档

    /**
     * 是否是首次显示
     */
    public boolean isfirstShow = false;

    /**
     * Taken from the inflated layout in onFinishInflate, then destroyed and set to null in
     * onRemove.
     */
    public Browser browser = null;

    /**
     * 页面被加载的url
     */
    public String loadUrl = null;

    /**
     * wr技术指标的url
     */
    public String wrUrl = null;

    /**
     * Like wrUrl, kdjUrl and macdUrl, this is read from resources in onFinishInflate;
     * updateCustomTitleView only offers help for a URL that contains one of these four.
     */
    public String rsiUrl = null;

    public String kdjUrl = null;

    public String macdUrl = null;

    /**
     * 帮助文档view
     */
    public View mHelpView;


    /**
     * 选股进入的技术指标的类型，-1代表没有特定的技术指标
     */
    public int mType = -1;

    /**
     * Used by getTitleStruct as the page title; only parseRuntimeParam sets it, from the second
     * element of the String[] it receives.
     */
    public String mTitle = null;

    /**
     * 用于处理自定义titleView，是否不用显示(用于首次进入页面时的处理)
     */
    public boolean isFirstShowTitle = true;

    public PageSelectStock(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PageSelectStock(Context context) {
        super(context);
    }

    @Override
    public void onForeground() {
        // Focus is requested from a posted runnable, so it runs after the current foreground
        // handling; the null check covers an onRemove that cleared browser in the meantime.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (browser != null) {
                    browser.requestFocus();
                }
            }
        });
        // The start URL loads only on the first foreground after inflation, so later returns keep
        // the browser's current page.
        if (isfirstShow) {
            browser.loadCustomerUrl(loadUrl);
            isfirstShow = false;
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Detaches the browser from the shared title bar; onComponentContainerForeground attaches
        // it again.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().detachBrowser();
        }
    }

    @Override
    public void onRemove() {
        // Undoes both registrations made in onFinishInflate, then destroys the browser and drops
        // the reference.
        browser.setSynchCustomTitleViewListener(null);
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            info.removeListener(this);
        }
        if (browser != null) {
            browser.destroy();
            browser = null;
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 35 is handled. Its value must be a String[] with at least two elements:
        // the first replaces loadUrl and the second sets mTitle. Because onForeground loads
        // loadUrl only once, this takes effect only before the first foreground.
        if (param.getValueType() == 35) {
            Object object = param.getValue();
            if (object != null && object instanceof String[]) {
                loadUrl = ((String[]) object)[0];
                mTitle = ((String[]) object)[1];
            }
        }
    }

    @Override
    public String getUserLicense() {
        return null;
    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void onFinishInflate() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        browser = (Browser) findViewById(R.id.browser);
        browser.setSynchCustomTitleViewListener(this);
        // 初始化url
        loadUrl = getContext().getResources().getString(R.string.xuangu_web_url);
        wrUrl = getContext().getResources().getString(R.string.wr_tech_url);
        rsiUrl = getContext().getResources().getString(R.string.rsi_tech_url);
        kdjUrl = getContext().getResources().getString(R.string.kdj_tech_url);
        macdUrl = getContext().getResources().getString(R.string.macd_tech_url);

        // Arms the one-time load in onForeground; the UserInfo registration lets onNameChanged
        // reset the auth state.
        isfirstShow = true;
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            info.addListener(this);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Hands this page's browser to the title bar each time the container comes forward,
        // pairing with detachBrowser in onBackground.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBrowser(browser);
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    /**
     * 更新customTitleView是否显示以及文字显示
     * 
     */
    @Override
    public void updateCustomTitleView(String url) {
        // The first callback is swallowed and leaves the help view untouched, so the initial page
        // load does not toggle it.
        if (isFirstShowTitle) {
            isFirstShowTitle = false;
            return;
        }
        // Help shows only when the URL contains one of the indicator URLs, does not contain the
        // help-file marker, and findRequestType returns a type. For example, a URL containing
        // macdUrl and pname=macd, with auth state 4, gives mType 4 and a visible button. Every
        // other case hides the button and leaves mType as it was.
        if (url != null && ((url.indexOf(kdjUrl) != -1)
                || (url.indexOf(macdUrl) != -1)
                || (url.indexOf(wrUrl) != -1)
                || (url.indexOf(rsiUrl) != -1))
                && url.indexOf(HELP) == -1) {
            mType = findRequestType(url);
            if (mType != -1) {
                // 设置帮助文档的view
                mHelpView.setVisibility(View.VISIBLE);
                return;
            }
        }
        mHelpView.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置customTitleView
     */
    @Override
    public TitleStruct getTitleStruct() {
        // A new help view is built on each call and stored in mHelpView, replacing the one
        // updateCustomTitleView toggles. Its click handler reads mType when clicked, not when
        // built.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(mTitle);

        //自定义帮助文档的view
        mHelpView = TitleBarViewBuilder.buildLeftTextView(getContext(), "说明", 1,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        choseTechHelp(mType);
                    }
                });
        titleStruct.setLeftView(mHelpView);
        return titleStruct;
    }

    /**
     * Returns 1 to 4 only when the URL contains that indicator's pname marker and the user's auth
     * state equals the same number; otherwise it returns -1. For example, pname=kdj with auth
     * state 2 gives 2, but with auth state 3 gives -1. Auth state is a single value, so at most
     * one of the four checks can match.
     */
    private int findRequestType(String url) {
        if (url == null || "".equals(url)) {
            return -1;
        }

        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info == null) {
            return -1;
        }

        int type = -1;
        if (url.indexOf(MACD) != -1 && info.getAuthState() == 4) {
            type = 4;
        }
        if (url.indexOf(KDJ) != -1 && info.getAuthState() == 2) {
            type = 2;
        }
        if (url.indexOf(RSI) != -1 && info.getAuthState() == 3) {
            type = 3;
        }
        if (url.indexOf(WR) != -1 && info.getAuthState() == 1) {
            type = 1;
        }
        return type;
    }

    @Override
    public void onSidChanged(String sid, String accountRegisterType) {

    }

    @Override
    public void onNameChanged(String sid, String userName) {
        // Resetting the auth state to -1 matches no branch in findRequestType, so the next title
        // update hides the help button.
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            info.setAuthState(-1);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * 跳转到对应技术指标的帮助文档
     * @param position
     * 
     */
    public void choseTechHelp(int position) {

        // Positions 1 to 4 map to wr, kdj, rsi and macd, the same numbering findRequestType
        // returns. Position 0 and any other value leave urlparam empty.
        String urlparam = "";
        switch (position) {
            case 0:
                break;
            case 1:
                urlparam = "wr";
                break;
            case 2:
                urlparam = "kdj";
                break;
            case 3:
                urlparam = "rsi";
                break;
            case 4:
                urlparam = "macd";
                break;
            default:
                break;
        }

        // Fills the help_web_url format resource with urlparam and opens the result in this page's
        // own browser, replacing the current page.
        String helpUrl = String.format(getContext().getString(R.string.help_web_url), urlparam);
        browser.loadCustomerUrl(helpUrl);
    }
}
