/*
 * Builds and refreshes the login card: a title row with the broker name, a margin badge, a logo
 * and the formatted account, above a content area that holds at most one inflated login view
 * chosen by login type. initBaseView applies the theme, fills the title and then calls
 * initContentView. updateBaseView and clicks on the account row rebuild only the title and the
 * content. The child views are looked up in onFinishInflate, so initBaseView only works on a card
 * inflated from XML. mFoldStatus, mBaseAccount and mAccountType carry state between calls, and
 * clicks go to the WeituoLoginComponentManager singleton.
 */
package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ConfigManager2;
import unnamed.LoginComponent;
import unnamed.LoginComponentParams;
import unnamed.WeituoAccount2;

/**
 * Acts as its own click listener for the close, help and account rows; initTheme registers it on
 * all three.
 */
public class WeituoLoginComponentBaseView extends LinearLayout implements View.OnClickListener {

    public LinearLayout mCloseButton; /* 关闭按钮 */
    public LinearLayout mLoginIntrctionButton; /* 登录引导按钮 */
    public LinearLayout mAccountInfoLayout; /* 账户信息，点击切换折叠状态 */
    public ImageView mQsLogo;
    public TextView mQsName;
    public TextView mAccount;
    public ImageView mFoldImage;
    public LinearLayout mContentLayout; /* 登录卡片内容 */
    /**
     * Current content view, or null when the chosen login type inflates none; initContentView and
     * onRemove hide it before they replace or clear it.
     */
    public LoginComponent mWeituoLoginComponentView; /* 登录卡片 */

    public WeituoAccount2 mBaseAccount;
    /**
     * Used as the format text passed to showMessage when the account row is clicked; while it is
     * null or empty, showMessage returns without tracking.
     */
    public String mLoginCbasObj;

    /* 折叠箭头的方向 mFoldStatus=false为向下，反之为向上 */
    public boolean mFoldStatus = true;
    /**
     * Copied from the params in initBaseView and carried into the params rebuilt by onClick and
     * updateBaseView.
     */
    public int mAccountType = 0;
    /**
     * Stays -1 until initBaseView stores the resolved type.
     */
    public int mLoginType = -1;

    public WeituoLoginComponentBaseView(Context context) {
        super(context);
    }

    public WeituoLoginComponentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoLoginComponentBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Relies on initView having run, because the fields it touches are used without null checks.
     * The arrow set to point down here is replaced by updateFoldImageView once initContentView
     * runs.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_login_component_global_background));
        View titleLayout = findViewById(R.id.title_layout);
        titleLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.weituo_login_component_viewgrounp_background));

        View closeImageView = findViewById(R.id.close_imageview);
        closeImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_close));

        View assistInstImageView = findViewById(R.id.login_instrction);
        assistInstImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_login_info));

        View lineView = findViewById(R.id.line);
        lineView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.weituo_login_component_line_background));

        mAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color));

        mQsName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_new_fontcolor));

        mCloseButton.setOnClickListener(this);
        mLoginIntrctionButton.setOnClickListener(this);

        mFoldImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_arrow_down));

        mAccountInfoLayout.setOnClickListener(this);
    }

    /**
     * A null account leaves the title row as it was. Otherwise the name, account and logo are
     * filled in that order.
     */
    private void initTitleView(int loginType, WeituoAccount2 weituoAccount) {
        if (weituoAccount == null) {
            return;
        }
        showQsInfo(weituoAccount);
        showAccount(weituoAccount, loginType);
        showQsLogo(weituoAccount);
    }

    /**
     * The logo starts hidden; showQsLogo later sets its image but does not change its visibility.
     * The content id comes from com.evtanix.R, not from the imported plat R.
     */
    private void initView() {
        this.mCloseButton = (LinearLayout) findViewById(R.id.close_button);
        this.mLoginIntrctionButton = (LinearLayout) findViewById(R.id.login_instrction_button);
        this.mAccountInfoLayout = (LinearLayout) findViewById(R.id.account_info_layout);
        mQsLogo = (ImageView) findViewById(R.id.qs_logo);
        if (mQsLogo != null) {
            mQsLogo.setVisibility(View.GONE);
        }
        this.mQsName = (TextView) findViewById(R.id.qs_name);
        this.mAccount = (TextView) findViewById(R.id.account);
        this.mFoldImage = (ImageView) findViewById(R.id.fold_icon);
        this.mContentLayout = (LinearLayout) findViewById(com.evtanix.R.id.content);
    }

    /**
     * 当前页面是否允许切换账号
     */
    private boolean isCanSwitchAccount() {
        // Switching is turned off only on pages 12602 and 12603; the current page id is read once
        // for each comparison.
        return MiddlewareProxy.getCurrentPageId() != 12602
                && MiddlewareProxy.getCurrentPageId() != 12603;
    }

    private void showAccount(WeituoAccount2 weituoAccount, int loginType) {
        // For an AccountRZRQStepTwo the number shown comes from its margin account. When
        // getRzrqAccount is null the text becomes empty, so the branch below hides the account.
        String account = weituoAccount.getAccount();
        if (weituoAccount instanceof AccountRZRQStepTwo) {
            AccountRZRQStepTwo rzrqAccount = (AccountRZRQStepTwo) weituoAccount;
            account = rzrqAccount.getRzrqAccount() != null ? rzrqAccount.getRzrqAccount().getAccountNumber() : "";
        }

        // For example, a non-empty account with LOGIN_TYPE_NO_SWITCH (7) is hidden and its row is
        // made unclickable. Any other type shows the formatted account, and switching then depends
        // on the current page.
        if (!TextUtils.isEmpty(account) && loginType != WeituoLoginComponentManager.LOGIN_TYPE_NO_SWITCH) {
            mAccount.setText(WeituoAccount2.formatWeituoAccountStr(account));
            mAccount.setVisibility(View.VISIBLE);
            showSwitchAccountLayout(isCanSwitchAccount());
        } else {
            mAccount.setVisibility(View.GONE);
            showSwitchAccountLayout(false);
        }
    }

    private void showQsInfo(WeituoAccount2 weituoAccount) {
        mQsName.setText(weituoAccount.getQsName());

        /*判断是否是融资融券账户*/
        ImageView rzrqView = (ImageView) findViewById(R.id.weituo_rzrq_rong_img);
        // The badge is shown for nature types 2 and 6 and hidden for every other type.
        if (weituoAccount.getAccountNatureType() == 2
                || weituoAccount.getAccountNatureType() == 6) {
            rzrqView.setVisibility(VISIBLE);
            rzrqView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.label_rong));
        } else {
            rzrqView.setVisibility(GONE);
        }
    }

    private void showQsLogo(WeituoAccount2 weituoAccount) {
        if (mQsLogo != null) {
            mQsLogo.setImageResource(HexinUtils.getQSLogoResourceId(
                    getContext(), weituoAccount.getQsId()));
        }
    }

    /**
     * The row's clickable flag decides whether onClick receives account-row taps, and the arrow is
     * shown or hidden to match.
     */
    private void showSwitchAccountLayout(boolean showable) {
        mAccountInfoLayout.setClickable(showable);
        mFoldImage.setVisibility(showable ? View.VISIBLE : View.GONE);
    }

    /**
     * Converts mFoldStatus into the arrow drawable, so the arrow must be refreshed each time the
     * flag changes.
     */
    private void updateFoldImageView() {
        // true: 向上 false: 向下
        if (mFoldStatus) {
            mFoldImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
        } else {
            mFoldImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        }
    }

    /**
     * Only hides the current content view; it stays attached and referenced. The dialog's dismiss
     * listener calls this.
     */
    public void hideLoginComponentBaseView() {
        if (mWeituoLoginComponentView != null) {
            mWeituoLoginComponentView.hideLoginComponentView();
        }
    }

    /**
     * 初始化显示界面
     *
     * @param loginParams loginType  展现界面的类型
     *                    baseAccount 基础数据
     */
    public void initBaseView(LoginComponentParams loginParams) {
        // Null params are ignored. getActualLoginType returns the type unchanged. A null account
        // is accepted only for RESET and INTERACTIVE; any other type returns here before a view is
        // touched, so the card keeps its earlier contents.
        if (loginParams == null) {
            return;
        }
        loginParams.mLoginType = getActualLoginType(loginParams.mLoginType, loginParams.mBaseAccount);
        if (loginParams.mBaseAccount == null
                && loginParams.mLoginType != WeituoLoginComponentManager.LOGIN_TYPE_RESET
                && loginParams.mLoginType != WeituoLoginComponentManager.LOGIN_TYPE_INTERACTIVE) {
            return;
        }
        // The state is stored before the theme, the title and the content. With a null account,
        // initTitleView leaves the title untouched.
        mLoginType = loginParams.mLoginType;
        mAccountType = loginParams.mAccountType;
        initTheme();
        mBaseAccount = loginParams.mBaseAccount;
        initTitleView(loginParams.mLoginType, mBaseAccount);
        initContentView(loginParams);
    }

    public void initContentView(LoginComponentParams loginParams) {
        if (loginParams == null || mContentLayout == null) {
            return;
        }
        // The old view is hidden and dropped before removeAllViews, so the content area never
        // holds two login views.
        if (mWeituoLoginComponentView != null) {
            mWeituoLoginComponentView.hideLoginComponentView();
            mWeituoLoginComponentView = null;
        }
        mContentLayout.removeAllViews();
        // Only PASSWORD, BINDING and FINGERPRINT set mWeituoLoginComponentView. The other types
        // leave it null, so the show call below is skipped for them.
        switch (loginParams.mLoginType) {
            // Each view is inflated with attachToRoot false and then added to mContentLayout.
            // PASSWORD receives the rebind flag, the fingerprint flag and the callback; BINDING
            // receives only the fingerprint flag.
            case WeituoLoginComponentManager.LOGIN_TYPE_PASSWORD:
                mFoldStatus = true;
                WeituoPasswordLoginView weituoPasswordLoginView = (WeituoPasswordLoginView) LayoutInflater
                        .from(getContext()).inflate(R.layout.view_weituo_password_login_component, this, false);
                weituoPasswordLoginView.setNeedRebindAccount(loginParams.mNeedRebind);
                weituoPasswordLoginView.setNeedSaveFingerprint(loginParams.mNeedSaveFingerprint);
                weituoPasswordLoginView.setWeituoCallBackListener(loginParams.mWeituoCallbackListener);
                mContentLayout.addView(weituoPasswordLoginView);
                mWeituoLoginComponentView = weituoPasswordLoginView;
                break;
            case WeituoLoginComponentManager.LOGIN_TYPE_BINDING:
                mFoldStatus = true;
                WeituoBindingLoginView weituoBindingLoginView = (WeituoBindingLoginView) LayoutInflater
                        .from(getContext()).inflate(R.layout.view_weituo_binding_login_component, this, false);
                weituoBindingLoginView.setNeedSaveFingerprint(loginParams.mNeedSaveFingerprint);
                mContentLayout.addView(weituoBindingLoginView);
                mWeituoLoginComponentView = weituoBindingLoginView;
                break;
            case WeituoLoginComponentManager.LOGIN_TYPE_FOLDED:
                mFoldStatus = true;
                break;
            case WeituoLoginComponentManager.LOGIN_TYPE_QUICK:
                mFoldStatus = true;
                break;
            // ACCOUNT_SELECTED is the only case that sets the flag to false, so the arrow points
            // down. Types without a case, such as NONE and NO_SWITCH, leave the flag as it was.
            case WeituoLoginComponentManager.LOGIN_TYPE_ACCOUNT_SELECTED:
                mFoldStatus = false;
                break;
            case WeituoLoginComponentManager.LOGIN_TYPE_RESET:
                mFoldStatus = true;
                break;
            case WeituoLoginComponentManager.LOGIN_TYPE_INTERACTIVE:
                mFoldStatus = true;
                break;
            // FINGERPRINT receives only the callback listener.
            case WeituoLoginComponentManager.LOGIN_TYPE_FINGERPRINT:
                mFoldStatus = true;
                WeituoFingerLoginView weituoFingerLoginView = (WeituoFingerLoginView) LayoutInflater
                        .from(getContext()).inflate(R.layout.view_login_fingerprint, this, false);
                weituoFingerLoginView.setWeituoCallBackListener(loginParams.mWeituoCallbackListener);
                mContentLayout.addView(weituoFingerLoginView);
                mWeituoLoginComponentView = weituoFingerLoginView;
                break;
        }
        // Runs after the switch so the arrow matches the flag that was just set, even when no
        // content view was inflated.
        updateFoldImageView();
        if (mWeituoLoginComponentView != null) {
            mWeituoLoginComponentView.showLoginComponentView(loginParams.mBaseAccount, loginParams.mAccountType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                //关闭交易登录卡片的弹框
                WeituoLoginComponentManager.getInstance().dismissDialog();
                break;
            case R.id.login_instrction_button:
                // The dialog is dismissed before the help browser frame is opened with the help
                // title and the configured feedback URL.
                WeituoLoginComponentManager.getInstance().dismissDialog();
                EQAction gotoWeituoSubLoginPage = new EQGotoFrameAction(1, 2804);
                String url = ConfigManager2.getInstance().getText(R.string.weituo_feedback_url);
                String tempStr = getResources().getString(R.string.weituojiaoyi_help);
                gotoWeituoSubLoginPage.setParam(new EQGotoParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity(tempStr, url)));
                MiddlewareProxy.executorAction(gotoWeituoSubLoginPage);
                break;
            case R.id.account_info_layout:
                // Tracking runs before the view changes. While the flag is true, the row switches
                // to the account-selection view, which sets the flag to false.
                WeituoLoginComponentManager.getInstance().showMessage(mLoginCbasObj, "qiehuan");
                if (mFoldStatus) {
                    LoginComponentParams loginParams = new LoginComponentParams.Builder().build();
                    loginParams.mLoginType = WeituoLoginComponentManager.LOGIN_TYPE_ACCOUNT_SELECTED;
                    loginParams.mBaseAccount = mBaseAccount;
                    loginParams.mIsInitialShow = false;
                    loginParams.mAccountType = mAccountType;
                    initContentView(loginParams);
                } else {
                    // When the flag is false, the view is rebuilt only for an account that has
                    // never logged in successfully. Such an account fails resolveLoginType's
                    // login-time check, so the result is FINGERPRINT, BINDING or PASSWORD. An
                    // account with a positive login time keeps the selection view.
                    if (mBaseAccount != null && mBaseAccount.getLoginSuccessTime() <= 0) {
                        int loginType = WeituoLoginComponentManager.getInstance().resolveLoginType(mBaseAccount);
                        LoginComponentParams loginParams = new LoginComponentParams.Builder().build();
                        loginParams.mLoginType = loginType;
                        loginParams.mBaseAccount = mBaseAccount;
                        loginParams.mIsInitialShow = false;
                        loginParams.mAccountType = mAccountType;
                        initContentView(loginParams);
                    }
                }
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Returns loginType exactly as given; initBaseView and updateBaseView both pass through it.
     */
    private int getActualLoginType(int loginType, WeituoAccount2 weituoAccount) {
        return loginType;
    }

    /**
     * Hides the content view, lets it release itself and then drops the reference; the manager's
     * reset calls this.
     */
    public void onRemove() {
        if (mWeituoLoginComponentView != null) {
            mWeituoLoginComponentView.hideLoginComponentView();
            mWeituoLoginComponentView.onWeituoLoginComponentRemove();
            mWeituoLoginComponentView = null;
        }
    }

    /**
     * 请求登录组件焦点切换
     */
    public void requestLoginComponentFocus() {
        if (mWeituoLoginComponentView != null) {
            mWeituoLoginComponentView.requestLoginComponentFocus();
        }
    }

    /**
     * @param needRebind        登录后是否重新绑定
     * @param needSaveFingerprint 登录后是否保存指纹信息
     */
    public void updateBaseView(final int loginType, WeituoAccount2 weituoAccount, boolean needRebind,
                               final boolean needSaveFingerprint) {
        if (weituoAccount == null) {
            return;
        }
        mBaseAccount = weituoAccount;
        int fixLoginType = getActualLoginType(loginType, weituoAccount);
        initTitleView(fixLoginType, weituoAccount);
        LoginComponentParams loginParams = new LoginComponentParams.Builder().build();
        loginParams.mLoginType = fixLoginType;
        loginParams.mBaseAccount = weituoAccount;
        loginParams.mNeedRebind = needRebind;
        loginParams.mIsInitialShow = false;
        loginParams.mNeedSaveFingerprint = needSaveFingerprint;
        loginParams.mAccountType = mAccountType;
        initContentView(loginParams);
    }
}
