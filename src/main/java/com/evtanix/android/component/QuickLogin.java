/*
 * Builds a quick-login chooser page with two entries. One leads to the app's own login page and
 * one signs in with a third-party account. The second entry is filled from a ThirdPartyUserInfo
 * delivered through parseRuntimeParam. Its name, badge and avatar come from that object. The
 * avatar is looked up in the memory cache, then on disk, and otherwise downloaded on a pool thread
 * and posted back to the UI thread. Views are bound in onFinishInflate, so runtime parameters are
 * expected after inflation. Clicks either open the login page, submit a third-party auth task, or
 * close the hosting activity, and each one records a behavior string.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;

import unnamed.AuthCallback;
import unnamed.BitmapUtils2;
import unnamed.DataReceiver;
import unnamed.Logger2;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThirdPartyUserInfo;
import unnamed.ThreadPoolManager;

/**
 * The class for displaying quick login or third parties login.
 * Access this class must have ThirdPartyUserInfo Object as first param.
 */
public class QuickLogin extends RelativeLayout implements View.OnClickListener, Component, DataReceiver {

    public static final String TAG = "QuickLogin";

    /**
     * Set only when the view is inflated inside a LoginAndRegisterActivity; otherwise it stays
     * null.
     */
    public LoginAndRegisterActivity mActivity;
    public View mTHSQuickLoginLayout;
    public ImageView mTHSQuickImageView;
    public View mThirdQuickLoginLayout;
    public ImageView mThirdQuickImageView;
    public TextView mTHSQuickLoginName;
    public TextView mThirdQuickLoginName;
    /**
     * Holds the account passed in through parseRuntimeParam; the third-party entry click uses it
     * for the auth request.
     */
    public ThirdPartyUserInfo mThirdUserInfo;
    public Button mOtherLoginButton;
    public ImageView mThirdQuickImageViewBG;
    public ImageView mThirdQuickSmallImageView;
    public ImageView mBackBtn;

    /**
     * Name of the directory used both for reading cached avatar files and for downloading new
     * ones.
     */
    public static final String THIRD_FILE_NAME = "thirdLogin";

    public QuickLogin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuickLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickLogin(Context context) {
        super(context);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Only a value of this type holding a ThirdPartyUserInfo is accepted; anything else leaves
        // the current state unchanged.
        if (data != null && 26 == data.getValueType()) {
            Object value = data.getValue();
            if (value instanceof ThirdPartyUserInfo) {
                mThirdUserInfo = (ThirdPartyUserInfo) value;
                updateThirdData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        String behaviorName = null;

        // Views are compared by identity with the fields bound in onFinishInflate. The own-app
        // entry and the other-login button both open the same login page and differ only in the
        // recorded behavior string.
        if (v == mTHSQuickLoginLayout) {
            gotoLoginPage();
            behaviorName = "qlogin.ths";
        } else if (v == mThirdQuickLoginLayout) {
            requestThirdLogin(mThirdUserInfo);
            behaviorName = "qlogin.third";
        } else if (v == mOtherLoginButton) {
            gotoLoginPage();
            behaviorName = "qlogin.other";
        } else if (v == mBackBtn) {
            mActivity.close();
            behaviorName = "qlogin.back";
        }

        // The behavior string is saved after the action has been started.
        MiddlewareProxy.saveBehaviorStr(behaviorName);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if (getContext() instanceof LoginAndRegisterActivity) {
            // The context is kept as the activity because page switching, closing and tip dialogs
            // all go through it.
            mActivity = (LoginAndRegisterActivity) getContext();
        }

        mTHSQuickLoginLayout = findViewById(R.id.ths_quick_login_layout);
        mThirdQuickLoginLayout = findViewById(R.id.third_quick_login_layout);
        mTHSQuickImageView = (ImageView) findViewById(R.id.ths_quick_login_imgview);
        mThirdQuickImageView = (ImageView) findViewById(R.id.third_quick_login_imgview);
        mTHSQuickLoginName = (TextView) findViewById(R.id.ths_quick_login_name);
        mThirdQuickLoginName = (TextView) findViewById(R.id.third_quick_login_name);
        mOtherLoginButton = (Button) findViewById(R.id.other_login);
        mThirdQuickImageViewBG = (ImageView) findViewById(R.id.third_quick_login_imgview_bg);
        mThirdQuickSmallImageView = (ImageView) findViewById(R.id.third_quick_login_small_imgview);
        mBackBtn = (ImageView) findViewById(R.id.backimg);

        mTHSQuickLoginLayout.setOnClickListener(this);
        mThirdQuickLoginLayout.setOnClickListener(this);
        mOtherLoginButton.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        // Theming runs last because it touches the views looked up above.
        initTheme();
    }

    /**
     * Request the third login authentication.
     *
     * @param user The third user info.
     */
    private void requestThirdLogin(ThirdPartyUserInfo user) {
        // With no user info the click does nothing.
        if (user != null) {
            AuthCallback authCb = new AuthCallback() {
                @Override
                public void onAuthSuccess() {
                    // The callbacks may arrive after the activity has started finishing, so each
                    // checks it before acting.
                    if ((mActivity != null) && (!mActivity.isFinishing())) {
                        mActivity.close();
                    }
                }

                @Override
                public void onRegister(int autoLoginResponse, String userText, String userName,
                                       String phoneNumber) {
                }

                @Override
                public void showTipDialog(String title, String msg) {
                    if ((mActivity != null) && (!mActivity.isFinishing())) {
                        // Only the message reaches the activity; the title is not shown.
                        mActivity.showTipDialog(msg);
                    }
                }
            };

            MyAuthNetWorkClientTask task = new MyAuthNetWorkClientTask(user, authCb);
            // The middleware runs the task; results return through the callback above.
            MiddlewareProxy.submitAuthNetWorkClientTask(task);
        }
    }

    /**
     * 跳转到登录页
     */
    private void gotoLoginPage() {
        // Replaces the activity's top view with the login layout, so this page is swapped out
        // rather than stacked.
        mActivity.replaceTopView(R.layout.page_login, 0);
    }

    private void updateThirdData() {
        if (mThirdUserInfo == null) {
            return;
        }
        // Types 1, 2 and 3 differ only in the badge drawable. Each sets the name, loads the
        // avatar, applies the theme's bitmap transform and shows the result as the background,
        // with a press overlay as the foreground image.
        int type = mThirdUserInfo.type;
        Bitmap bit = null;
        if (type == 1) {
            mThirdQuickLoginName.setText(mThirdUserInfo.userName);
            mThirdQuickSmallImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.third_login_sina_small_img));
            bit = getThirdUserBitmap(mThirdUserInfo.profileUrl);
            bit = ThemeManager.getTransformedBitmap(bit);
            mThirdQuickImageView.setImageResource(R.drawable.third_login_press_background);
            mThirdQuickImageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bit));
        } else if (type == 2) {
            mThirdQuickLoginName.setText(mThirdUserInfo.userName);
            bit = getThirdUserBitmap(mThirdUserInfo.profileUrl);
            mThirdQuickSmallImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.third_login_qq_small_img));
            bit = ThemeManager.getTransformedBitmap(bit);
            mThirdQuickImageView.setImageResource(R.drawable.third_login_press_background);
            mThirdQuickImageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bit));
        } else if (type == 3) {
            mThirdQuickLoginName.setText(mThirdUserInfo.userName);
            bit = getThirdUserBitmap(mThirdUserInfo.profileUrl);
            mThirdQuickSmallImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.third_login_weixin_small_img));
            bit = ThemeManager.getTransformedBitmap(bit);
            mThirdQuickImageView.setImageResource(R.drawable.third_login_press_background);
            mThirdQuickImageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bit));
        } else {
            gotoLoginPage();
        }
    }

    /**
     * Get the bitmap of the third user info.
     *
     * @param filename The avatar url.
     * @return bitmap The bitmap object.
     */
    private Bitmap getThirdUserBitmap(String filename) {
        Logger2.log("AM_LOGIN", "QuickLogin getThirdUserBitmap url=" + filename);
        // 原始大小大图片
        Bitmap bitSrc = null;
        // 经过剪裁后的
        Bitmap bit = null;
        // 获取原始文件的名称
        String filnameCache = FileUtils.getCacheFileName(filename);
        // The cache key is derived from the URL, and the same key is used for the memory cache,
        // the file under THIRD_FILE_NAME and the download in loadBitmap.
        bitSrc = BitmapCacheManager.getInstance().getBitmapByName(filnameCache);
        if (bitSrc == null) {
            bitSrc = ResponseParser.readBitmap(THIRD_FILE_NAME + File.separator + filnameCache);
        }

        if (bitSrc != null) {
            // A cached bitmap is scaled to a square using the third_quick_login_imgwidth dimension
            // for both sides.
            bit = BitmapUtils2.scaleBitmap(bitSrc, (int) getResources().getDimension(
                    R.dimen.third_quick_login_imgwidth), (int) getResources().getDimension(
                    R.dimen.third_quick_login_imgwidth));
            return bit;

        } else {
            // On a miss the default avatar is returned unscaled, and the real one is fetched in
            // the background to replace it later.
            bitSrc = BitmapFactory.decodeResource(getResources(),
            		R.drawable.thirdlogin_imgview);
            // The download stores the bitmap under the same cache key, so the next lookup hits the
            // memory cache.
            loadBitmap(filename, filnameCache);
        }
        return bitSrc;
    }

    /**
     * 加载图片
     *
     * @param url
     */
    private void loadBitmap(final String url, final String fileNameCache) {
        Logger2.log("AM_LOGIN", "QuickLogin loadBitmap url=" + url);
        // Downloading runs on the shared pool so the UI thread is not blocked.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = HexinUtils.downLoadImage(url, THIRD_FILE_NAME);
                // A failed download leaves the placeholder in place.
                if (bitmap != null) {
                    // Locks the cache's image map while inserting, serializing with other code
                    // that synchronizes on that map.
                    synchronized (BitmapCacheManager.getInstance().getmImageCache()) {
                        BitmapCacheManager.getInstance().putBitmapToWeakRef(fileNameCache, bitmap);
                        // View updates must happen on the UI thread, so the new image is posted
                        // back through this view.
                        post(new Runnable() {

                            @Override
                            public void run() {
                                mThirdQuickImageView.setImageResource(R.drawable.third_login_press_background);
                                // The downloaded image is scaled the same way as a cached one but
                                // is not passed through getTransformedBitmap.
                                mThirdQuickImageView.setBackgroundDrawable(new BitmapDrawable(
                                        getResources(), BitmapUtils2.scaleBitmap(bitmap,
                                        (int) getResources().getDimension(R.dimen.third_quick_login_imgwidth),
                                        (int) getResources().getDimension(R.dimen.third_quick_login_imgwidth))));
                            }
                        });

                    }
                }
            }
        });
    }

    private void initTheme() {
        // Applies theme-resolved colors and drawables to the background, the title bar, both
        // entries and the buttons.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTHSQuickImageView.setImageResource(R.drawable.third_login_press_background);
        mTHSQuickImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.ths_quick_login_imgeview));
        mThirdQuickImageViewBG.setImageResource(R.drawable.third_login_press_background);
        mThirdQuickImageViewBG.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.ths_quick_login_imgeview));
        // Starts with the badge used for type 2; updateThirdData replaces it once user info
        // arrives.
        mThirdQuickSmallImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.third_login_qq_small_img));
        mTHSQuickLoginName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mThirdQuickLoginName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        findViewById(R.id.titleview).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));
        mOtherLoginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.login_qt_btn_bg));
        mOtherLoginButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mBackBtn.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        mBackBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_back_normal_img));
        ((ImageView) findViewById(R.id.ths_quick_login_small_imgview)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ths_quick_login_small_img));
        ((TextView) findViewById(R.id.login_tittle)).setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
    }

	@Override
	public void request() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void receive(StuffBaseStruct paramStuffBaseStruct) {
	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public int OnNotifyProcess(String paramString) {
		// Always returns 0.
		return 0;
	}
    
}
