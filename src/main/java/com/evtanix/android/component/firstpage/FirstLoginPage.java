/*
 * A login screen view that lets the user sign in with an account and password or through three
 * third-party icons, and that animates the icons while the fields are being edited. Text watchers
 * enable the login button only when both fields hold text. Both login paths submit a
 * MyAuthNetWorkClientTask through MiddlewareProxy with the shared mAuthCallBack, which closes the
 * activity on success. Third-party SDK results come back through the ThirdSDKRequestCallback
 * methods, and touches drive a shrink/grow animation tracked by mIsAnimationSmall. The hosting
 * context must be a LoginOneKeyActivity, because initView casts it.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.MyAuthNetWorkClientTask;
import com.evtanix.android.component.share.SinaWeiBoShare;
import com.evtanix.android.component.share.SinaWeiboOperationManager;
import com.evtanix.android.component.share.TencentOperationManager;
import com.evtanix.android.component.share.WeiXinOperationManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginOneKeyActivity;
import com.evtanix.plat.android.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import unnamed.AuthCallback;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.PreferenceReader;
import unnamed.CbasTracker;
import unnamed.CbasEvent;
import unnamed.ThirdPartyUserInfo;

/**
 * 首次推出的一键登录页面代码，含qq、微博和微信的第三方快捷登录
 */
@Deprecated
public class FirstLoginPage extends LinearLayout implements ComponentContainer,
        Component, View.OnTouchListener, SinaWeiboOperationManager.ThirdSDKRequestCallback, View.OnClickListener {


    /** 微信图标 */
    public ImageView mWeixinIcon;
    /** qq登陆图标 */
    public ImageView mQqIcon;
    /** 微博图标 */
    public ImageView mSinaIcon;

    /**
     * Label that is moved and scaled together with the three icon layouts when the page shrinks
     * and grows.
     */
    public TextView mOneKeyLoginTX;
    /**
     * Block that is only slid vertically during the shrink animation, never scaled.
     */
    public LinearLayout mOther;
    public EditText mAccountEdit;
    public EditText mPassEdit;
    /** 微信图标 */
    public LinearLayout mWeixinLayout;
    /** qq登陆图标 */
    public LinearLayout mQqLayout;
    /** 微博图标 */
    public LinearLayout mSinaLayout;

    /**
     * Root layout whose touch listener collapses the editing state: it restores the large icons,
     * hides the keyboard and drops field focusability.
     */
    public LinearLayout mAllLayout;
    public ImageView mClearAccount;
    public ImageView mClearPass;
    public TextView mLoginBt;
    public TextView mZhuceBt;
    public TextView mForgetPassBt;
    public TextView mWaitLoginBt;

    /**
     * Set by casting getContext() in initView, so it stays null until onFinishInflate has run.
     */
    public LoginOneKeyActivity mActivity;
    /**
     * Both heights are pixel values read from dimension resources in initView; their difference is
     * how far mOther slides down.
     */
    public float mAmination_befor_height;
    public float mAmination_end_height;

    /** scale_value */
    public final float SCALE_X = 0.75f;
    /**
     * Only the click pulse uses this; the shrink and grow animations pass SCALE_X for both axes,
     * which gives the same result because both values are 0.75.
     */
    public final float SCALE_Y = 0.75f;
    /** animationTime */
    public final int ANIMATION_TIME = 500;
    /** animationTime onclierk */
    public final int ANIMATION_ONCLICK_TIME = 100;
    /** 动画除最后个页面数目 */
    public final int AFRER_VIEW_NUMBER = 4;
    /** 确定可以按下登陆按钮 */
    public final int LOGINABLE_TYPE = 1;
    /** 确定不可以按下登陆按钮 */
    public final int LOGINDISABLE_TYPE = 2;
    /**
     * True after handleScaleSmall has run and false after handleScaleLarge. It changes only when
     * the activity supports animation, and it picks the scale range for the click pulse.
     */
    public boolean mIsAnimationSmall = false;

    /**
     * Written only by setLoginTxStyle. It starts false, so handleThsLogin does nothing until both
     * fields hold text.
     */
    public boolean mLoginButtonClickable = false;

    /**
     * Built once in initView by createLoginCallBack and handed to every auth task, for password
     * and third-party logins alike.
     */
    public AuthCallback mAuthCallBack;
    /** oauth登录*/
    public MyAuthNetWorkClientTask authoAuthNetWorkClientTask;

    /**
     * 登录动作回调
     */
    public interface LoginActionCallback {
        void execute();
    }

    /**
     * Inflation constructor; view lookup is left to onFinishInflate because child views do not
     * exist yet at construction time.
     */
    public FirstLoginPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstLoginPage(Context context) {
        super(context);
    }

    /**
     * Each single-value ofFloat animates from the view's current translation to the given offset,
     * so passing 0,0 returns the view to its layout position. It runs for 500 ms and does nothing
     * when the activity does not support animation.
     */
    private void createAnimationWithoutScale(View v, float X, float Y) {

        if (!mActivity.isSupportAnimation())
            return;

        AnimatorSet allanim = new AnimatorSet();
        allanim.playTogether(ObjectAnimator.ofFloat(v, "translationX", X),
                ObjectAnimator.ofFloat(v, "translationY", Y));
        allanim.setDuration(ANIMATION_TIME).start();

    }

    /**
     * Shows the clear icon of the touched field only when that field has text, and hides the other
     * field's icon. Hiding an icon when its own field is empty is left to the text watchers in
     * initClearListener.
     */
    private void handleClearView(View v) {
        if (v.equals(mAccountEdit)) {
            if (!TextUtils.isEmpty(mAccountEdit.getText())) {
                mClearAccount.setVisibility(VISIBLE);
            }

        } else {
            mClearAccount.setVisibility(GONE);
        }

        if (v.equals(mPassEdit)) {
            if (!TextUtils.isEmpty(mPassEdit.getText())) {
                mClearPass.setVisibility(VISIBLE);
            }

        } else {
            mClearPass.setVisibility(GONE);
        }
    }

    /**
     * Reached for every click, icons included; views that match no button fall through. Login
     * first dismisses any open dialogs on the main Hexin activity.
     */
    private void handleOnclickUp(View v) {
        if (v.equals(mLoginBt)) {
            dismissHexinDialog();
            handleThsLogin();

        } else if (v.equals(mZhuceBt)) {
            CbasTracker.logStockEventWithSwitch(1,"login_kaiping.register",(EQBasicStockInfo)null,false);
            handleThsZhuce();

        } else if (v.equals(mForgetPassBt)) {
            CbasTracker.logStockEventWithSwitch(1,"login_kaiping.forget",(EQBasicStockInfo)null,false);
            handleThsForgerPass();

        } else if (v.equals(mWaitLoginBt)) {
            CbasTracker.logModelEventWithFlag("login_kaiping.visit", new CbasEvent(String.valueOf(2790)),false);
            handleThsWaitLogin();
        }
    }

    private void handleThsForgerPass() {
        mActivity.gotoPageWithParam(R.layout.page_loginonekey_browser, 1, 0);
    }

    /**
     * The early return lets the keyboard Done action call this without checking the fields itself.
     * Each call replaces authoAuthNetWorkClientTask, so onRemove can only detach the most recent
     * task.
     */
    private void handleThsLogin() {
        if (!mLoginButtonClickable)
            return;

        String account = mAccountEdit.getText().toString();
        String pass = mPassEdit.getText().toString();
        CbasTracker.logStockEventWithSwitch(1,"login_kaiping.login",(EQBasicStockInfo)null,false);

        authoAuthNetWorkClientTask = new MyAuthNetWorkClientTask(account, pass, mAuthCallBack);
        MiddlewareProxy.submitAuthNetWorkClientTask(authoAuthNetWorkClientTask);

    }

    private void handleThsZhuce() {
        mActivity.gotoPageWithParam(R.layout.page_loginonekey_browser, 2, 0);

    }

    private void handleThsWaitLogin() {
        mActivity.close();

    }

    /**
     * Moves the three icon layouts onto quarter points of the page width and shrinks them to 0.75.
     * For a width of 1080, centered is 540 and the integer division gives div = 270, so the
     * targets are x = 270, 540 and 810.
     */
    private void handleScaleSmall(){
        int centered = getWidth()/2;
        //分隔的三部分
        float div = centered/2;
        // With an end height of 500 px the target line is y = 200; each view's translation is that
        // line minus its current top.
        float toy = (mAmination_end_height*2/5);


        //微信
        float toLeftx = div - mWeixinLayout.getLeft();
        // The icon height is halved in integer math. This vertical offset, taken from the
        // mWeixinLayout top, is reused for mQqLayout and mSinaLayout.
        float toLefty = (toy - mWeixinLayout.getTop())-mWeixinIcon.getHeight()/2;
        createAnimation(mWeixinLayout,toLeftx,toLefty,1.0f,1.0f,SCALE_X,SCALE_X);
        //qq
        toLeftx = 2*div - mQqLayout.getLeft();
        createAnimation(mQqLayout,toLeftx,toLefty,1.0f,1.0f,SCALE_X,SCALE_X);

        //sina
        toLeftx = 3*div - mSinaLayout.getLeft();
        createAnimation(mSinaLayout,toLeftx,toLefty,1.0f,1.0f,SCALE_X,SCALE_X);

        //HX
        toLeftx = (getWidth()/8 - getWidth()/2);
        toLefty = (toy - mOneKeyLoginTX.getTop());
        createAnimation(mOneKeyLoginTX,toLeftx,toLefty,1.0f,1.0f,SCALE_X,SCALE_X);

        // mOther slides by the end height minus the start height, for example 500 - 300 = 200 px
        // down.
        float toHeight = mAmination_end_height-mAmination_befor_height;
        createAnimationWithoutScale(mOther, 0,toHeight);
    }

    /**
     * Translation runs from the current value to x and y, while scale runs from an explicit start
     * value to an end value so that grow and shrink mirror each other. Nothing happens when
     * animation is unsupported.
     */
    private void createAnimation(View v, float x, float y, float scalebeforX,float scalebeforY, float scaleEndX, float scaleEndY) {
        if (!mActivity.isSupportAnimation())
            return;
        AnimatorSet allanim = new AnimatorSet();
        allanim.playTogether(ObjectAnimator.ofFloat(v, "translationX", x),
                ObjectAnimator.ofFloat(v, "translationY", y),
                ObjectAnimator.ofFloat(v, "scaleX", scalebeforX, scaleEndX),
                ObjectAnimator.ofFloat(v, "scaleY", scalebeforY, scaleEndY));
        allanim.setDuration(ANIMATION_TIME).start();
    }

    /**
     * Starts the SDK login only when the app is installed; otherwise a toast explains why nothing
     * happened. The result comes back through the ThirdSDKRequestCallback methods of this view.
     */
    private void handleThirdLoginWeixin() {
        boolean isWeChatInstalled = WeiXinOperationManager.getInstance()
                .isWeiXinInstalled(HexinApplication.getHxApplication());
        if (isWeChatInstalled) {
            WeiXinOperationManager.getInstance().loginWeiXin(this);
        } else {
            ToastUtil.makeText(getContext(),
                    getResources().getString(R.string.third_weixin_uninstall),
                    2000, 3).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. On 911 the stored token is used
        // to fetch user info, with this view as the callback; on 901 a failure toast is shown.
        if (resultCode == 911) {
            SinaWeiboOperationManager sinamanager = new SinaWeiboOperationManager();
            sinamanager.getHXThirdUserInfo(
                    PreferenceReader.loadWeiboToken(
                            getContext(), "sina_weibo_third_login_token"),
                    this);
        } else if (resultCode == 901) {
            String tips = getResources().getString(R.string.third_login_fail_tips);
            ToastUtil.makeText(getContext(), tips, 2000, 4).show();
        }
    }

    /**
     * Installation is checked with the activity as context, and the login call also passes this
     * view as its callback.
     */
    private void handleThirdLoginQQ() {
        boolean isQQInstalled = TencentOperationManager
                .isQQInstalled((Context) mActivity);
        if (isQQInstalled) {
            new TencentOperationManager().loginQQ(mActivity, this, true);
        } else {
            ToastUtil.makeText(getContext(),
                    getResources().getString(R.string.third_qq_uninstall),
                    2000, 3).show();
        }
    }

    /**
     * Button clicks are handled first, then the three icons. Each icon logs an event, starts its
     * login flow and plays the click pulse; for mQqIcon the pulse starts before the login call.
     */
    @Override
    public void onClick(View v) {
        handleOnclickUp(v);
        if (v.equals(mWeixinIcon)) {
            CbasTracker.logModelEventWithFlag("login_kaiping.weixin", new CbasEvent("exit"),false);
            handleThirdLoginWeixin();
            scaleLargeToSmallAnima(v);
        } else if (v.equals(mQqIcon)) {
            CbasTracker.logModelEventWithFlag("login_kaiping.qq", new CbasEvent("exit"),false);
            scaleLargeToSmallAnima(v);
            handleThirdLoginQQ();
        } else if (v.equals(mSinaIcon)) {
            CbasTracker.logModelEventWithFlag("login_kaiping.weibo", new CbasEvent("exit"),false);
            handleThirdLoginSina();
            scaleLargeToSmallAnima(v);
        }
    }

    /**
     * 微博第三方登陆
     */
    private void handleThirdLoginSina() {
        // The share activity is started for result with request code 920; the result is read by
        // onActivityResult above.
        Intent intent5 = new Intent(mActivity, SinaWeiBoShare.class);
        intent5.putExtra("INTENT_OPERATION", 2);
        mActivity.startActivityForResult(intent5, 920);

    }

    /**
     * Only ACTION_DOWN is acted on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleTouchDown(v);

        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs; that
        // gives the edit fields focus and lets the icons receive onClick.
        return false;
    }

    /**
     * Touching either field makes both fields focusable, shrinks the page once and shows that
     * field's cursor. Icons and buttons only update the clear icons here, and the background
     * reverses the editing state.
     */
    private void handleTouchDown(View v) {
        handleClearView(v);
        if (v.equals(mAccountEdit)) {
            setEditTextFocuable();
            handleScaleSmallOneTime();
            mAccountEdit.setCursorVisible(true);
        } else if (v.equals(mPassEdit)) {
            setEditTextFocuable();
            handleScaleSmallOneTime();
            mPassEdit.setCursorVisible(true);
        } else if (v.equals(mSinaIcon) || v.equals(mWeixinIcon) || v.equals(mQqIcon)
                || v.equals(mZhuceBt) || v.equals(mForgetPassBt) || v.equals(mWaitLoginBt)) {

        } else if (v.equals(mAllLayout)) {
            handleScaleLargeOneTime();
            showOrHideSystemInput(false, mAccountEdit);
            setEditTextDisFocuable();
            mAccountEdit.setCursorVisible(false);
            mPassEdit.setCursorVisible(false);
        }

    }

    /**
     * Each flag is set only when it is off. This undoes setEditTextDisFocuable so the touch that
     * follows can place focus in a field.
     */
    private void setEditTextFocuable() {
        if (!mPassEdit.isFocusable()) {
            mPassEdit.setFocusable(true);

        }
        if (!mPassEdit.isFocusableInTouchMode()) {
            mPassEdit.setFocusableInTouchMode(true);

        }
        if (!mAccountEdit.isFocusable()) {
            mAccountEdit.setFocusable(true);
        }
        if (!mAccountEdit.isFocusableInTouchMode()) {
            mAccountEdit.setFocusableInTouchMode(true);
        }
    }

    /**
     * Turns off touch-mode focusability so that touches stop moving focus into the fields until
     * setEditTextFocuable runs again. initView calls this, so the page starts with the fields
     * inactive.
     */
    private void setEditTextDisFocuable() {
        if (mPassEdit.isFocusable()) {
            mPassEdit.setFocusableInTouchMode(false);

        }
        if (mPassEdit.isFocusableInTouchMode()) {
            mPassEdit.setFocusable(false);

        }
        if (mAccountEdit.isFocusable()) {
            mAccountEdit.setFocusableInTouchMode(false);
        }
        if (mAccountEdit.isFocusableInTouchMode()) {
            mAccountEdit.setFocusable(false);
        }
    }

    /**
     * The flag check makes repeated background taps start the grow animation only once per shrink.
     */
    private void handleScaleLargeOneTime() {
        if (!mActivity.isSupportAnimation())
            return;
        // 当图标变小时才触发变大动画
        if (mIsAnimationSmall) {
            mIsAnimationSmall = false;
            handleScaleLarge();
        }
    }

    /**
     * Repeated touches on the fields while the page is already small start no new animation.
     */
    private void handleScaleSmallOneTime() {
        if (!mActivity.isSupportAnimation())
            return;
        // 当图标变回来的时候才触发变小动画
        if (!mIsAnimationSmall) {
            mIsAnimationSmall = true;
            handleScaleSmall();
        }
    }

    /**
     * Translations of 0 send each view back to its layout position, and the scale runs from 0.75
     * back to 1, mirroring handleScaleSmall.
     */
    private void handleScaleLarge() {
        createAnimation(mWeixinLayout, 0, 0, SCALE_X, SCALE_X, 1, 1);
        createAnimation(mQqLayout, 0, 0, SCALE_X, SCALE_X, 1, 1);
        createAnimation(mSinaLayout, 0, 0, SCALE_X, SCALE_X, 1, 1);
        createAnimation(mOneKeyLoginTX, 0, 0, SCALE_X, SCALE_X, 1, 1);
        createAnimationWithoutScale(mOther, 0, 0);
    }

    /**
     * Keeps the clear icons and the login button state in sync with the text. Each watcher checks
     * the other field, so the button is enabled only when both are non-empty.
     */
    private void initClearListener() {
        mAccountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, account "a" with an empty password shows the account clear icon but
                // keeps login disabled; typing one password character then enables it.
                if (s == null || s.toString().length() <= 0) {
                    mClearAccount.setVisibility(INVISIBLE);
                    setLoginTxStyle(LOGINDISABLE_TYPE);
                } else {
                    mClearAccount.setVisibility(VISIBLE);
                    if (mPassEdit.getText().toString().length() > 0) {
                        setLoginTxStyle(LOGINABLE_TYPE);
                    } else {
                        setLoginTxStyle(LOGINDISABLE_TYPE);
                    }
                }
            }
        });

        mPassEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().length() <= 0) {
                    mClearPass.setVisibility(INVISIBLE);
                    setLoginTxStyle(LOGINDISABLE_TYPE);
                } else {
                    mClearPass.setVisibility(VISIBLE);
                    if (mAccountEdit.getText().toString().length() > 0) {
                        setLoginTxStyle(LOGINABLE_TYPE);
                    } else {
                        setLoginTxStyle(LOGINDISABLE_TYPE);
                    }
                }
            }
        });

        mClearAccount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides the icon and disables
                // login.
                mAccountEdit.setText("");
            }
        });

        mClearPass.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPassEdit.setText("");
            }
        });

    }

    private void initThirdLoginListener() {
        mWeixinIcon.setOnClickListener(this);
        mQqIcon.setOnClickListener(this);
        mSinaIcon.setOnClickListener(this);
    }

    /**
     * Updates the clickable flag, the text colour and the background together; any type other than
     * the two constants changes nothing.
     */
    private void setLoginTxStyle(int type) {
        if (type == LOGINABLE_TYPE) {
            mLoginButtonClickable = true;
            mLoginBt.setTextColor(getResources().getColor(
                    R.color.white_a70));
            mLoginBt.setBackgroundResource(R.drawable.shape_onekey_loginbt_able_bg);

        } else if (type == LOGINDISABLE_TYPE) {
            mLoginButtonClickable = false;
            mLoginBt.setTextColor(getResources().getColor(
                    R.color.white_a30));
            mLoginBt.setBackgroundResource(R.drawable.shape_onekey_loginbt_disable_bg);
        }
    }

    /**
     * The Hexin instance may be null or finishing, and in either case no dialogs are dismissed.
     */
    private void dismissHexinDialog() {
        Hexin hx = MiddlewareProxy.getHexin();
        if (hx != null && !hx.isFinishing())
            hx.dismissAllDialog();
    }

    private void initListener() {
        initClearListener();
        initThirdLoginListener();

        initSoftInputListener();

    }

    /**
     * Finds every child view, reads the animation heights, attaches touch and click listeners,
     * makes the fields non-focusable, adds the text and keyboard listeners, and then sets
     * mActivity and the auth callback. Listeners only run later, so mActivity is set before any of
     * them need it.
     */
    private void initView() {
        mWeixinIcon = (ImageView) findViewById(R.id.weixin_icon);
        mQqIcon = (ImageView) findViewById(R.id.qq_icon);
        mSinaIcon = (ImageView) findViewById(R.id.sina_icon);

        mOneKeyLoginTX = (TextView) findViewById(R.id.onekey_login_tx);
        mOther = (LinearLayout) findViewById(R.id.other);
        mWeixinLayout = (LinearLayout) findViewById(R.id.weixin_icon_layout);
        mQqLayout = (LinearLayout) findViewById(R.id.qq_icon_layout);
        mSinaLayout = (LinearLayout) findViewById(R.id.sina_icon_layout);

        mAccountEdit = (EditText) findViewById(R.id.username_edittext);
        mPassEdit = (EditText) findViewById(R.id.pass_edittext);

        mAllLayout = (LinearLayout) findViewById(R.id.all_layout);

        mClearAccount = (ImageView) findViewById(R.id.clear_account);
        mClearPass = (ImageView) findViewById(R.id.clear_pass);
        mLoginBt = (TextView) findViewById(R.id.onekey_login);
        mZhuceBt = (TextView) findViewById(R.id.onekey_zhuce);
        mForgetPassBt = (TextView) findViewById(R.id.forgetpass);
        mWaitLoginBt = (TextView) findViewById(R.id.onekey_wait_login);

        mAmination_befor_height = getResources().getDimensionPixelOffset(
                R.dimen.anima_befor_height);
        mAmination_end_height = getResources().getDimensionPixelOffset(
                R.dimen.onekey_anima_end_height);

        mAllLayout.setOnTouchListener(this);
        mWeixinIcon.setOnTouchListener(this);
        mQqIcon.setOnTouchListener(this);
        mSinaIcon.setOnTouchListener(this);
        mAccountEdit.setOnTouchListener(this);
        mPassEdit.setOnTouchListener(this);

        mZhuceBt.setOnClickListener(this);
        mForgetPassBt.setOnClickListener(this);
        mWaitLoginBt.setOnClickListener(this);
        mLoginBt.setOnClickListener(this);

        setEditTextDisFocuable();
        initListener();
        // Throws ClassCastException if the view is inflated in any other context.
        mActivity = (LoginOneKeyActivity) getContext();
        createLoginCallBack();

    }

    /**
     * On auth success the activity is closed only when it exists and is not finishing.
     * showTipDialog passes along only the cancel text. Registration results are ignored.
     */
    private void createLoginCallBack() {
        mAuthCallBack = new AuthCallback() {

            @Override
            public void onRegister(int status, String account, String pwd, String quReason) {

            }

            @Override
            public void onAuthSuccess() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.close();
                }
            }

            @Override
            public void showTipDialog(String tip, String cancel) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.showTipDialog(cancel);
                }
            }
        };
    }

    private void initSoftInputListener() {
        // On the Next action both cursors are shown, the account clear icon is hidden, the
        // password clear icon follows the password text, and the account selection moves to the
        // end of its text.
        mAccountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mPassEdit.setCursorVisible(true);
                    mAccountEdit.setCursorVisible(true);
                    mClearAccount.setVisibility(GONE);

                    if (mClearPass != null && !TextUtils.isEmpty(mPassEdit.getText())) {
                        mClearPass.setVisibility(VISIBLE);

                    } else {
                        mClearPass.setVisibility(GONE);
                    }

                    int length = 0;
                    if (mAccountEdit.getText() != null) {
                        length = mAccountEdit.getText().toString().length();
                    }
                    // The length falls back to 0 when there is no text, so the selection index
                    // stays valid.
                    mAccountEdit.setSelection(length);
                }
                // Returning false lets the TextView's default handling of the action run, such as
                // moving focus to the next field.
                return false;
            }
        });

        mPassEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Done shows a tip if either field is empty, then tries to log in; handleThsLogin
                // itself does nothing while the button is disabled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    thsloginShowMsg();
                    dismissHexinDialog();
                    handleThsLogin();
                    mClearPass.setVisibility(GONE);
                    mPassEdit.setCursorVisible(false);
                    mAccountEdit.setCursorVisible(false);
                }
                return false;
            }
        });

    }

    /**
     * 一键登录如果稍微错误提示框的内容显示
     */
    private void thsloginShowMsg() {
        // Only the first missing field is reported: an empty account returns before the password
        // is checked.
        String account = mAccountEdit.getText().toString();
        if (account == null || "".equals(account)) {
            mActivity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
                    R.string.onekey_thslogin_noaccount);
            return;
        }
        String pass = mPassEdit.getText().toString();
        if (pass == null || "".equals(pass)) {
            mActivity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
                    R.string.onekey_thslogin_nopass);
            return;
        }
    }

    /**
     * A null view does nothing. This page only uses the hide branch, which closes the keyboard for
     * the window that holds the view.
     */
    private void showOrHideSystemInput(boolean show, View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService("input_method");
            if (show) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInput(v, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Asks the last submitted auth task to drop its callback and user-change listener, so a task
     * that finishes later does not call back into this removed page.
     */
    @Override
    public void onRemove() {
        if (authoAuthNetWorkClientTask != null) {
            authoAuthNetWorkClientTask.removeCallBack();
            authoAuthNetWorkClientTask.removeUserChangeListener();
        }
    }

    @Override
    public void onFocusChanged(boolean focus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focus, direction, previouslyFocusedRect);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Returns a title structure set to invisible, so this page shows no title bar.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setVisible(false);
        return titleStruct;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }


    /**
     * Every child reference is filled in here; none of the other methods can work before this
     * runs.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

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
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Each outcome first sends empty message 4 to the activity handler. For id 900 a new
     * TencentOperationManager logs out and then requests user info with this view as the callback.
     */
    @Override
    public void onThirdSDKRequestSuccess(int requestId, Object result) {
        mActivity.handler.sendEmptyMessage(4);
        if (requestId == 900) {
            TencentOperationManager tencent = new TencentOperationManager();
            tencent.logoutQQ(mActivity);
            tencent.getThirdUserInfo(mActivity, this);
        } else if (requestId == 903
                || 915 == requestId
                || 921 == requestId) {
            // instanceof also rejects null, so only real user info reaches requestThirdLogin,
            // which submits a task just like a password login.
            if (result instanceof ThirdPartyUserInfo) {
                requestThirdLogin((ThirdPartyUserInfo) result);
            }
        }
    }

    private void requestThirdLogin(ThirdPartyUserInfo result) {
        if (result != null) {
            authoAuthNetWorkClientTask = new MyAuthNetWorkClientTask(result, mAuthCallBack);
            MiddlewareProxy.submitAuthNetWorkClientTask(authoAuthNetWorkClientTask);
        }
    }

    @Override
    public void onThirdSDKRequestFail(int requestId, String code) {
        if (mActivity != null) {
            mActivity.handler.sendEmptyMessage(4);
        }
        // Only the listed ids show the failure toast; any other id only sends the handler message.
        if (requestId == 901
                || 912 == requestId
                || 904 == requestId
                || 916 == requestId
                || 922 == requestId
                || 924 == requestId) {
            String tips = getResources().getString(R.string.third_login_fail_tips);
            ToastUtil.makeText(getContext(), tips, 2000, 4).show();
        }
    }

    @Override
    public void onThirdSDKRequestCancel(int requestId) {
        // A cancel only sends the handler message, with no toast and no state change.
        if (mActivity != null) {
            mActivity.handler.sendEmptyMessage(4);
        }
    }

    /**
     * A quick press pulse on the icon's parent layout: one scale-down and then a scale-back, 100
     * ms each, with the second delayed by 100 ms so they run back to back.
     */
    private void scaleLargeToSmallAnima(View v) {
        if (v == null) {
            return;
        }
        if (!mActivity.isSupportAnimation())
            return;

        // 宽高缩放比例为3/4
        ObjectAnimator onclick_scale_bigimg, onclick_scale_bigimg_y;
        ObjectAnimator onclick_scale_smallimg, onclick_scale_smallimg_y;
        // When the page is already small the pulse goes from 0.75 to 9/16 (0.75 × 0.75 = 0.5625)
        // and back, so the icon dips by the same factor as at full size.
        if (mIsAnimationSmall) {
            onclick_scale_bigimg = ObjectAnimator.ofFloat(v.getParent(),
                    "scaleX", SCALE_X, 9 / 16f);
            onclick_scale_bigimg_y = ObjectAnimator.ofFloat(v.getParent(),
                    "scaleY", SCALE_Y, 9 / 16f);

            onclick_scale_smallimg = ObjectAnimator.ofFloat(v.getParent(),
                    "scaleX", 9 / 16f, SCALE_X);
            onclick_scale_smallimg_y = ObjectAnimator.ofFloat(v.getParent(),
                    "scaleY", 9 / 16f, SCALE_Y);
        } else {
            // At full size the pulse goes from 1 to 0.75 and back to 1.
            onclick_scale_bigimg = ObjectAnimator.ofFloat(v.getParent(),
                    "scaleX", 1f, SCALE_X);
            onclick_scale_bigimg_y = ObjectAnimator.ofFloat(v.getParent(),
                    "scaleY", 1f, SCALE_Y);

            onclick_scale_smallimg = ObjectAnimator.ofFloat(v.getParent(),
                    "scaleX", SCALE_X, 1f);
            onclick_scale_smallimg_y = ObjectAnimator.ofFloat(v.getParent(),
                    "scaleY", SCALE_Y, 1f);
        }

        AnimatorSet onClick_smallAnimation = new AnimatorSet();
        onClick_smallAnimation.playTogether(onclick_scale_bigimg,
                onclick_scale_bigimg_y);
        onClick_smallAnimation.setInterpolator(new LinearInterpolator());
        onClick_smallAnimation.setDuration(ANIMATION_ONCLICK_TIME).start();
        final AnimatorSet onClick_bigAnimation = new AnimatorSet();
        onClick_bigAnimation.playTogether(onclick_scale_smallimg,
                onclick_scale_smallimg_y);
        onClick_bigAnimation.setInterpolator(new LinearInterpolator());

        // The delay equals the first animation's duration, so the scale-back starts just as the
        // scale-down ends.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                onClick_bigAnimation.setDuration(ANIMATION_ONCLICK_TIME)
                        .start();
            }
        }, ANIMATION_ONCLICK_TIME);

    }
}
