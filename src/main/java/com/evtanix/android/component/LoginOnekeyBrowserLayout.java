/*
 * Shows the register, forgot-password, mobile-binding or register-help web page inside a Browser
 * under its own title bar. parseRuntimeParam picks the page from an integer token from 1 to 4,
 * loads its URL, sets the title and decides whether the help entry is shown. The browser listeners
 * and the back handling use mCurrentPageType to keep the title in step while the user navigates
 * the register page. On the binding page, an emptied back stack finishes the activity.
 * onFinishInflate wires the views through initView, onForeground applies the theme and the help
 * visibility, and onRemove tears down the browser on the activity's handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.LoginOneKeyActivity;
import com.evtanix.plat.android.R;

import unnamed.AccountChangeListener;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class LoginOnekeyBrowserLayout extends LinearLayout implements Component, ComponentContainer {

    public Browser mBrowser;

    public LoginOneKeyActivity mActivity;

    public ImageView mBackImage;

    public TextView mTitleText;

    public TextView mHelpText;

    /**
     * Holds the title set by the last successful parseRuntimeParam, and is restored whenever the
     * user navigates back.
     */
    public String mLastPageTitle;

    public static final String PAGE_SETPWD_TITLE = "设置密码";

    /**
     * Stays -1 until parseRuntimeParam sets a value from 1 to 4; the listeners act only on 2, the
     * register page, and 3, the binding page.
     */
    public int mCurrentPageType = -1;

    /**
     * Applied only in onForeground, so a change made in parseRuntimeParam shows on the next
     * foreground.
     */
    public boolean mShouldShowRightView = true;

    /**
     * A loaded URL containing this fragment marks the register form, which switches the title on
     * the register page.
     */
    public static final String TYPE_URL_FIX = "register.php?platform=gphone";

    public LoginOnekeyBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginOnekeyBrowserLayout(Context context) {
        super(context);
    }

    /**
     * Uses views bound in initView, so it must not run before onFinishInflate.
     */
    private void initTheme() {
        setBackgroundColor(getResources().getColor(R.color.global_bg));
        findViewById(com.evtanix.R.id.title).setBackgroundResource(R.drawable.titlebar_normal_bg_img);
        mTitleText.setTextColor(getResources().getColor(R.color.titlebar_title_color));
        ((ImageView) findViewById(R.id.title_bar_fenlineright_iv)).setBackgroundResource(R.drawable.title_bar_fenline);
        mHelpText.setTextColor(getResources().getColor(R.color.titlebar_title_color));
        mHelpText.setBackgroundResource(R.drawable.titlebar_item_bg);
        mBrowser.setBackgroundColor(getResources().getColor(R.color.global_bg));
    }

    private void initView() {
        // The hosting context must be a LoginOneKeyActivity, or this cast throws
        // ClassCastException.
        mActivity = (LoginOneKeyActivity) getContext();
        mBrowser = (Browser) findViewById(R.id.browserlist);
        mBrowser.setLoadFinishedListener(new AccountChangeListener() {
            @Override
            public void onLoadFinished(String title, String url) {
                if (url != null && !"".equals(url) && url.contains(TYPE_URL_FIX)) {
                    // On the register page, loading the register form changes the title to the
                    // set-password title.
                    if (mCurrentPageType == 2) {
                        mTitleText.setText(PAGE_SETPWD_TITLE);
                    }
                }
            }
        });
        mBrowser.setOnBrowserGoBackListener(new RegisterAndForgetpwdBrowserLayout.BrowserGoBackListener() {
            @Override
            public void onBrowserGoBack(boolean canGoBack) {
                if (canGoBack) {
                    // Going back inside the browser on the register page restores the page's
                    // starting title.
                    if (mCurrentPageType == 2) {
                        mTitleText.setText(mLastPageTitle);
                    }
                }
            }
        });
        mBrowser.setBackStackClearListener(new Browser.OnBackStackClearListener() {
            @Override
            public void onBackStackClear() {
                // On the binding page, an emptied history ends the whole activity instead of
                // leaving a blank browser.
                if (mCurrentPageType == 3) {
                    mActivity.finish();
                }
            }
        });
        mBackImage = (ImageView) findViewById(R.id.backimg);
        mTitleText = (TextView) findViewById(R.id.navi_title);
        mBackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mBackImage) {
                    // The title is reset before navigating, whatever the page type.
                    mTitleText.setText(mLastPageTitle);
                    // Browser history is used first; the activity's back runs only when there is
                    // no page to go back to.
                    if (mBrowser.canGoBack()) {
                        mBrowser.goBack();
                    } else {
                        mActivity.back();
                    }
                }
            }
        });
        mHelpText = (TextView) findViewById(R.id.title_help);
        mHelpText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mHelpText) {
                    mActivity.gotoPage(R.layout.page_loginonekey_register_help, 0);
                }
            }
        });
    }

    private void hideOrShowRightView() {
        if (mShouldShowRightView) {
            mHelpText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the space in the title bar, so the title layout does
            // not shift.
            mHelpText.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (data == null) {
            return;
        }
        // Only a value of type 26 that holds an Integer token is accepted.
        if (data == null || data.getValueType() != 26) {
            return;
        }
        Object obj = data.getValue();
        if (!(obj instanceof Integer)) {// 不是整型
            return;
        }

        String url = "";
        String title = "";
        Integer tokenId = (Integer) obj;
        // For example, token 2 loads the register URL under the register button's title, sets page
        // type 2 and shows help, while tokens 3 and 4 hide help; any other integer leaves url
        // empty, so nothing loads and the state is unchanged.
        if (tokenId == 2) {
            title = getResources().getString(R.string.btn_kszc_str);
            url = getContext().getResources().getString(R.string.register_page_url);
            mCurrentPageType = 2;
            mShouldShowRightView = true;
        } else if (tokenId == 1) {
            title = getResources().getString(R.string.btn_forget_password_str);
            url = getContext().getResources().getString(R.string.find_pwd_page_url);
            mCurrentPageType = 1;
            mShouldShowRightView = true;
        } else if (tokenId == 3) {
            title = getResources().getString(R.string.mobile_bind_title);
            url = getContext().getResources().getString(R.string.zone_url_bindMobile);
            mCurrentPageType = 3;
            mShouldShowRightView = false;
        } else if (tokenId == 4){
            url = getResources().getString(R.string.phone_register_bound);
            title = getResources().getString(R.string.feedback_and_help);
            mCurrentPageType = 4;
            mShouldShowRightView = false;
        }
        // Both strings must be non-empty, so a blank title or URL resource also stops the load.
        if (!"".equals(url) && !"".equals(title)) {
            mBrowser.loadCustomerUrl(url);
            mTitleText.setText(title);
            mLastPageTitle = title;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        // Theme and help visibility are applied again on every return to the foreground.
        initTheme();
        hideOrShowRightView();

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public void onRemove() {
        if (mBrowser != null) {
            // The teardown is posted to the activity's handler rather than run inline, and
            // mBrowser is null afterwards.
            mActivity.handler.post(new Runnable() {
                public void run() {
                    mBrowser.setLoadFinishedListener(null);
                    mBrowser.setOnBrowserGoBackListener(null);
                    mBrowser.destroy();
                    mBrowser = null;
                }
            });
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerBackground() {
    }


    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onFinishInflate() {
        // Views are looked up only after the layout inflates, so the fields are null before this
        // runs.
        initView();
    }

    @Override
    public void unlock() {
    }

    @Override
    public void lock() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the register page, the back key restores the starting title and then falls
            // through to the default key handling.
            if(mCurrentPageType == 2) {
                mTitleText.setText(mLastPageTitle);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int OnNotifyProcess(String mode) {
        return 0;
    }
}
