/*
 * Hosts an in-app Browser that shows the register, forgot-password, mobile-binding or type-4 page
 * and keeps the title bar in step with navigation. onFinishInflate finds the views and attaches
 * the browser listeners, parseRuntimeParam then picks the page type, URL and title, and
 * onForeground applies theme colours and shows or hides the help button. mCurrentPageType and
 * mLastPageTitle are shared by the load, go-back, back-stack and key callbacks, so they decide
 * whether a title is restored or the activity finishes. onRemove detaches the listeners and
 * destroys the browser on the activity's handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.AccountChangeListener;
import unnamed.RuntimeParam;

/**
 * 页面：注册/忘记密码
 */
public class RegisterAndForgetpwdBrowserLayout extends LinearLayout implements Component {
    public Browser mBrowser;//页面浏览器
    public LoginAndRegisterActivity mActivity;//activity
    public ImageView mBackImage;//左上角返回
    public TextView mTitleText;//标题
    public TextView mHelpText;//右上角帮助

    /**
     * Stays -1 until parseRuntimeParam sees a page type of 1 to 4; the callbacks compare it
     * against 2 and 3 only.
     */
    public int mCurrentPageType = -1;
    /**
     * Title set by the last successful parseRuntimeParam; restored whenever the user steps back,
     * so pages that renamed the bar (for example to PAGE_SETPWD_TITLE) revert to it.
     */
    public String mLastPageTitle;

    /**
     * Only read in onForeground, so a change made by parseRuntimeParam shows up at the next
     * foreground pass.
     */
    public boolean mShouldShowRightView = true;
    public static final String PAGE_SETPWD_TITLE = "设置密码";
    /**
     * Matched against the loaded page's title string, not its url, to detect the set-password step
     * on the register page.
     */
    public static final String TYPE_URL_FIX = "register.php?platform=gphone";


    /**
     * Implemented below so the browser can report a go-back; isLastPage true together with page
     * type 2 restores the saved title.
     */
    public interface BrowserGoBackListener {
        void onBrowserGoBack(boolean isLastPage);
    }

    public RegisterAndForgetpwdBrowserLayout(Context context) {
        super(context);
    }

    public RegisterAndForgetpwdBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActivity() {

    }

    /**
     * INVISIBLE rather than GONE keeps the help button's space in the title bar, so the title does
     * not shift between page types.
     */
    private void hideOrShowRightView() {
        if (mShouldShowRightView) {
            mHelpText.setVisibility(View.VISIBLE);
        } else {
            mHelpText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Colours and backgrounds come from ThemeManager on every foreground call, so a theme switch
     * is picked up on return; it relies on initView having already set mTitleText and mHelpText.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        findViewById(com.evtanix.R.id.title).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));

        mTitleText.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        ((ImageView) findViewById(R.id.title_bar_fenlineright_iv)).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_fenline));

        mHelpText.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        mHelpText.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
    }

    private void initView() {
        // The cast assumes the layout is always inflated inside LoginAndRegisterActivity; any
        // other host context throws ClassCastException here.
        mActivity = (LoginAndRegisterActivity) getContext();

        mBrowser = (Browser) findViewById(R.id.browserlist);
        // Renames the bar to PAGE_SETPWD_TITLE only for page type 2 and only when the title is
        // non-null, non-empty and contains TYPE_URL_FIX; other loads leave the title alone.
        mBrowser.setLoadFinishedListener(new AccountChangeListener() {
            @Override
            public void onLoadFinished(String url, String title) {
                // 判断是否是注册成功跳转到的页面
                if (title != null && !"".equals(title) && title.contains(TYPE_URL_FIX)
                        && mCurrentPageType == 2) {
                    mTitleText.setText(PAGE_SETPWD_TITLE);
                }
            }
        });

        // 设置browser返回时的监听
        mBrowser.setOnBrowserGoBackListener(new BrowserGoBackListener() {
            @Override
            public void onBrowserGoBack(boolean isLastPage) {
                // Only the register flow (type 2) restores the title here; for other types the bar
                // keeps whatever text it has.
                if (isLastPage && mCurrentPageType == 2) {
                    // 如果是注册时的设置密码页面
                    mTitleText.setText(mLastPageTitle);
                }
            }
        });

        // 设置browser返回的回调
        mBrowser.setBackStackClearListener(new Browser.OnBackStackClearListener() {
            // When the browser's history empties, only the mobile-binding type closes the
            // activity; the other types stay open.
            @Override
            public void onBackStackClear() {
                if (mCurrentPageType == 3) {  //手机绑定页面 直接关闭
                    mActivity.finish();
                }
            }
        });

        mBackImage = (ImageView) findViewById(R.id.backimg);
        mTitleText = (TextView) findViewById(R.id.navi_title);
        mBackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != mBackImage) {
                    return;
                }
                // The title is reset before navigating, so a renamed bar reverts even when the
                // activity then goes back a page.
                mTitleText.setText(mLastPageTitle);

                // In-page history is used first; the activity's back runs only once the browser
                // has nothing left to pop.
                if (mBrowser.canGoBack()) {
                    mBrowser.goBack();
                } else {
                    mActivity.back();
                }
            }
        });

        mHelpText = (TextView) findViewById(R.id.title_help);
        mHelpText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != mHelpText) {
                    return;
                }
                // Opens the register help layout through the activity's page stack with 0 as its
                // extra argument.
                mActivity.gotoPage(R.layout.page_register_help, 0);
            }
        });
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onFinishInflate() {
        // View lookups run here, after children are inflated; calling findViewById earlier would
        // return null.
        initView();
    }

    @Override
    public void onForeground() {
        // Theme runs before visibility so both use the fields initView set; this assumes
        // onFinishInflate has already run.
        initTheme();
        hideOrShowRightView();
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onRemove() {
        if (mBrowser != null) {
            // Cleanup is posted to the activity handler, so destroy and the null assignment happen
            // after onRemove returns; the null check only guards posting.
            mActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    mBrowser.setLoadFinishedListener(null);
                    mBrowser.setOnBrowserGoBackListener(null);
                    mBrowser.destroy();
                    mBrowser = null;
                }
            });
        }
    }

    /**
     * 解析参数
     *
     * @param runtimeParam 参数类
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (null == runtimeParam) {
            return;
        }

        // Only value type 26 carrying an Integer is acted on; other types or value classes return
        // without loading anything.
        if (null != runtimeParam && runtimeParam.getValueType() == 26) {
            Object value = null;

            // 获取页面的param参数
            value = runtimeParam.getValue();
            if (value instanceof Integer) {
                int pageType = ((Integer) value).intValue(); //页面类型 1:忘记密码, 2:注册, 3:手机绑定

                String url = "";
                String pageTitle = "";
                // Each branch sets title, URL, type and help visibility together; for example type
                // 3 loads the bind-mobile URL, titles the bar with mobile_bind_title and hides
                // help at the next onForeground.
                if (pageType == 2) {
                    pageTitle = getResources().getString(R.string.btn_kszc_str);
                    url = getContext().getResources().getString(R.string.register_page_url);
                    mCurrentPageType = 2;
                    mShouldShowRightView = true;
                } else if (pageType == 1) {
                    pageTitle = getResources().getString(R.string.btn_forget_password_str);
                    url = getContext().getResources().getString(R.string.find_pwd_page_url);
                    mCurrentPageType = 1;
                    mShouldShowRightView = true;
                } else if (pageType == 3) {
                    pageTitle = getResources().getString(R.string.mobile_bind_title);
                    url = getContext().getResources().getString(R.string.zone_url_bindMobile);
                    mCurrentPageType = 3;
                    mShouldShowRightView = false;
                } else if (pageType == 4) {//绑定手机上电话号码操作
                    url = getResources().getString(R.string.phone_register_bound);
                    pageTitle = getResources().getString(R.string.feedback_and_help);
                    mCurrentPageType = 4;
                    mShouldShowRightView = false;
                }

                // A page type outside 1 to 4 leaves both strings empty and returns here, keeping
                // the previous type, title and loaded page.
                if ("".equals(url) || "".equals(pageTitle)) {
                    return;
                }
                // mLastPageTitle is saved together with the shown title so later back handling
                // restores this exact text.
                mBrowser.loadCustomerUrl(url);
                mTitleText.setText(pageTitle);
                mLastPageTitle = pageTitle;
            }
        }
    }

    /**
     * 通知处理
     *
     * @param str
     * @see Component
     */
    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The title is restored for the register flow and the key is still passed to super, so
            // this never consumes the back event itself.
            if (mCurrentPageType == 2) {
                //  通行证注册页面
                mTitleText.setText(mLastPageTitle);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
