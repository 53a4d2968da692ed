/*
 * Navigation bar that shows the current user's name in shortened form, along with a search view
 * and a settings button. It listens to UserInfo for name changes and for load completion. Both
 * paths end in a WHAT_NAME_CHANGE message, so setActionBarTitle runs on the handler's thread.
 * After it shows a logged-in name it calls the registered OnLoginListener. A tap on the name bar
 * leads to the activity action only for temporary or pay-for-relogin users.
 */
package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ViewSearch;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.PreferenceHelper;
import unnamed.RuntimeDataManager;
import unnamed.StringUtils4;
import unnamed.ThemeChangeListener2;
import unnamed.UserInfoListener;

/**
 * 导航条
 * 
 */
public class FirstPageNaviBarHuaxin extends RelativeLayout implements ThemeChangeListener2, View.OnClickListener,
        UserInfoListener, UserInfo.UserInfoLoadListener {

    public static final int WHAT_NAME_CHANGE = 0;
    public TextView userTextView;
    public RelativeLayout naviTitleNameLayout;
    public ViewSearch viewSearch;
    public ImageButton btnSet;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the view,
     * and user-info callbacks are handled there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case WHAT_NAME_CHANGE:
                setActionBarTitle();
                break;
            default:
                break;
            }
        };
    };
    public OnLoginListener onLoginLister;

    /**
     * Keeps the text before the first '@', so "user@host" becomes "user"; text without '@' comes
     * back unchanged.
     */
    private String handleEmail(String name) {
        int i = name.indexOf("@");
        if (i != -1) {
            name = name.substring(0, i);
        }
        return name;
    }

    /**
     * Does nothing when there is no UserInfo. An empty name or an "mt_" prefix shows the login
     * text. An "mx_" prefix shows the mobile number if there is one, else the shortened part of a
     * valid email before '@', else the logged-in string. Any other name is shown shortened. Only
     * the "mx_" and plain-name branches notify onLoginLister.
     */
    private void setActionBarTitle() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            String name = info.getUserName();
            if (!name.equals("")) {
                String userinfo_mobile = null;
                String userinfo_email = null;
                if (name.startsWith("mt_")) {
                    userTextView.setText("登录");
                } else if (name.startsWith("mx_")) {
                    userinfo_mobile = info.getMobile();
                    if (userinfo_mobile != null && userinfo_mobile.length() > 0) {
                        userTextView.setText(userinfo_mobile);
                    } else {
                        userinfo_email = info.getEmail();
                        if (userinfo_email != null && userinfo_email.length() > 0) {
                            if (StringUtils4.isEmail(userinfo_email)) {
                                userinfo_email = handleEmail(userinfo_email);
                                name = handleLoginUserName(userinfo_email);
                                userTextView.setText(name);
                            } else {
                                name = getResources().getString(R.string.btn_signin_logined);
                                userTextView.setText(name);
                            }
                        } else {
                            name = getResources().getString(R.string.btn_signin_logined);
                            userTextView.setText(name);
                        }
                    }
                    if (onLoginLister != null) {
                        onLoginLister.setNameOnClick();
                    }
                } else {
                    userTextView.setText(handleLoginUserName(name));
                    if (onLoginLister != null) {
                        onLoginLister.setNameOnClick();
                    }
                }
            } else {
                userTextView.setText("登录");

            }
        }
    }

    /**
     * Counts display width as two for each char in U+4E00..U+9FA5 and one for any other; once the
     * running sum passes 8 it cuts before the current char and appends "...". "abcdefghij" reaches
     * 9 at index 8 and becomes "abcdefgh..."; five wide chars reach 10 at index 4 and keep four. A
     * null name returns null.
     */
    private String handleLoginUserName(String name) {
        String str = null;
        if (name == null) {
            return str;
        }
        boolean flag = false;
        int sum = 0;
        char[] cs = name.toCharArray();

        for (int i = 0; i < cs.length; i++) {

            char c = cs[i];
            if (c >= '\u4e00' && c <= '\u9fa5') {
                sum += 2;
            } else {
                sum++;
            }
            if (sum > 8) {
                if (i < cs.length) {
                    str = name.substring(0, i) + "...";
                    flag = true;
                    break;
                }
            }
        }
        if (flag) {
            return str;
        } else {
            return name;
        }
    }

    /**
     * Re-reads the themed background and text color and passes the change on to the search view;
     * it relies on onFinishInflate having found these views first.
     */
    public void changeBackgrund() {
        naviTitleNameLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_search));
        userTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.username));
        viewSearch.changeBackground();
    }

    /**
     * Sets the go-to-web-activity flag in the shared runtime data before gotoZone runs; this is
     * skipped when the middleware has no RuntimeDataManager.
     */
    private void setGoWebActivityFlag() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setGotoWebActivity(true);
        }
    }

    public void gotoZone() {
        // Only temporary user info or the application's pay-for-relogin state leads to the
        // activity action; otherwise the tap does nothing beyond setting the flag.
        if (MiddlewareProxy.isUserInfoTemp()
                || HexinApplication.getHxApplication().isPayforRelogin()) {
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == naviTitleNameLayout) {
            setGoWebActivityFlag();
            gotoZone();
        } else if (v == btnSet) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2282));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        userTextView = (TextView) findViewById(R.id.navi_title_username);
        userTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.username));
        naviTitleNameLayout = (RelativeLayout) findViewById(R.id.navi_title_username_bar);
        naviTitleNameLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_search));
        naviTitleNameLayout.setOnClickListener(this);
        // 登录激活后屏蔽此按钮
        if (PreferenceHelper.getBoolean(getContext(), "is_sywg_login_activated",
                "_key_sywg_activate", false)) {
            // A stored true under this preference hides the whole name bar, so the click listener
            // set above cannot be reached.
            naviTitleNameLayout.setVisibility(RelativeLayout.GONE);
        }
        viewSearch = (ViewSearch) findViewById(R.id.viewsearch_layout);
        // The key listener always returns false, so key events still go to default handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });

        // Registering both listeners and then updating once shows the current name at once, and
        // again whenever the name changes or loading finishes; with no UserInfo at inflate time
        // the title keeps its layout text.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addListener(this);
            userInfo.setLoadListener(this);
            setActionBarTitle();
        }

        btnSet = (ImageButton) findViewById(R.id.navi_title_setting);
        // The settings button may be absent from the layout, in which case it gets no listener.
        if (btnSet != null) {
            btnSet.setOnClickListener(this);
        }
    }

    public FirstPageNaviBarHuaxin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FirstPageNaviBarHuaxin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstPageNaviBarHuaxin(Context context) {
        super(context);
    }

    @Override
    public String getUserLicense() {
        return "FirstPageNaviBar";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    /**
     * The new name is attached as msg.obj, but the handler reads the name again from UserInfo
     * instead.
     */
    @Override
    public void onNameChanged(String arg0, String arg1) {
        Message msg = Message.obtain();
        msg.what = WHAT_NAME_CHANGE;
        msg.obj = arg1;
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    @Override
    public void onSidChanged(String arg0, String arg1) {
    }

    @Override
    public void notifyThemeChanged() {
    }

    @Override
    public void onLoadUserInfoFinish() {
        handler.sendEmptyMessage(WHAT_NAME_CHANGE);
    }

    public interface OnLoginListener {
        void setNameOnClick();
    }

    /**
     * A null listener is ignored and any earlier one stays in place; only one listener is kept.
     */
    public void registerOnLoginLister(OnLoginListener listener) {
        if (listener != null) {
            onLoginLister = listener;
        }
    }
}
