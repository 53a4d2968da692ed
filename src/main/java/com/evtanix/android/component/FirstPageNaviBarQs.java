/*
 * Renders the home-screen title bar and routes its taps: the user name or avatar, the day/night
 * theme toggle, settings, search and an optional drop-down account menu. onFinishInflate binds the
 * views, reads integer feature switches from the FunctionManager (a value of 10000 turns a feature
 * on), and registers the bar as a UserInfo listener. Name changes arrive through onNameChanged and
 * are relayed via the main-looper handler to setActionBarTitle, which ends by calling
 * changeNaviBar to decide which of the text, the name icon and slideIv are visible. A once-per-day
 * new-stock request runs on a scheduled worker thread, and its result is posted back to the view
 * to show a reminder dialog.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtanix.android.component.firstpage.FirstPageSwitchDayNightAnimation;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.glide.transformations.CropCircleTransformation;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.BadgeView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HtmlJumpHandler;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.NewStockParser;
import unnamed.FrameIdProvider;
import unnamed.LoginStateChecker;
import unnamed.HttpRequestFactory;
import unnamed.DateUtil;
import unnamed.ThemeChangeListener2;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.UmsEvents;
import unnamed.BehaviorTracker;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.UserInfoListener;
import unnamed.AppInstallUtil;
import unnamed.ThreadPoolManager;
import unnamed.HttpResponse;
import unnamed.StatusBarUtils;

/**
 * 首页导航栏的类
 *
 */
public class FirstPageNaviBarQs extends RelativeLayout implements ThemeChangeListener2, UserInfoListener,
        View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener,
        FirstPageSwitchDayNightAnimation.DayNightAnimationEndListener, HexinSpinnerExpandView.SpinnerItemListener {

    public static final String TAG = "FirstPageNaviBar";
    /**
     * Message codes read by handler: WHAT_NAME_CHANGE refreshes the title and WHAT_LOGOUT_SUCCESS
     * shows the "logged out" prompt.
     */
    public static final int WHAT_NAME_CHANGE = 0;
    public static final int WHAT_LOGOUT_SUCCESS = 1;
    //红色显示字符
    public static final String RED_FONT_TAG = "<font color='#e83030'>%s</font>";
    /**
     * Milliseconds todayNewStockReq waits before it fires the HTTP request on the scheduled
     * executor.
     */
    public static final int DELAY = 1500;
    /**
     * Index-aligned with MARKET_NAMES: marketMatch splits each entry on ':' and returns the name
     * at the same index, so both arrays must keep the same length and order.
     */
    public static final String[] MARKET_MATCHERS = new String[] { "上:海:沪", "深:圳" };
    public static final String[] MARKET_NAMES = new String[] { "沪市新股", "深市新股" };



    public TextView userTextView;
    public ImageView userNameIv;//头头像
    public RelativeLayout naviTitleNameLayout;//头像框
    public ViewSearch viewSearch; // 搜索按钮
    public EditText searchEt;//搜索栏
    public TextView appNameTv;
    public ImageView btnLetter;//	消息中心
    public ImageView switch_day_night;
    public ImageButton btnSet;//设置中心
    /**
     * Shared by showStockDialog, showNewStockDialog and dialogClick; the buttons set it to null on
     * dismiss, and dialogClick expects it to be non-null when it runs.
     */
    public Dialog newStockDialog;
    /**
     * Both are created in showWindowSelectType; onDismiss clears the spinner data and drops the
     * reference, so the next tap inflates a fresh list.
     */
    public HexinSpinnerExpandView hexinSpinnerExpandView;
    public PopupWindow popupWindow;
    /**
     * Raw entries of the popup string array in the form label:code or label:code:frameId;
     * onItemClick reads the code and frame id back from the tapped position.
     */
    public String strType[];
    /**
     * Non-null only while the theme-switch animation popup may be showing; showSwitchThemePop uses
     * it to refuse a second popup.
     */
    public PopupWindow switchThemePop;
    public ImageView slideIv;

    /**
     * 显示类型
     */
    public int isShowAvatarIcon = 0;
    /**
     * These feature switches, together with isShowAvatarIcon, are loaded in onFinishInflate; each
     * counts as on only when it equals 10000 and stays 0 until then.
     */
    public int userNameShowType = 0;
    public int isAlwaysShowIcon = 0;
    public int showIcon = 0;
    public int isThirdLoginType = 0;
    public int isGuangDaType = 0;

    /**
     * Codes in the second ':' field of each popup entry, dispatched by onItemClick; only EXIT_APP,
     * LOGOUT and GOTO_FRAME have branches there.
     */
    public static final int EXIT_APP = 1;
    public static final int LOGOUT = 2;
    public static final int GOTO_FRAME = 3;
    public static final int EXIT_KEYCODE_BACK = 4;

    /**
     * Bound to the main looper, so messages sent from listener callbacks on any thread touch views
     * only on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_NAME_CHANGE:
                    setActionBarTitle();
                    break;
                case WHAT_LOGOUT_SUCCESS:
                    // The dialog has a single ok_btn that closes it; this prompt is reached only
                    // after createNoticeDialog has cleared the user data.
                    Dialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", "已经退出登录", "确定");
                    Button btn = (Button) dialog.findViewById(R.id.ok_btn);
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                default:
                    break;

            }
        }
    };


    public FirstPageNaviBarQs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FirstPageNaviBarQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstPageNaviBarQs(Context context) {
        super(context);
    }

    /**
     * Wires every view before any theme or visibility call, since changeNaviBar and
     * changeBackground dereference userTextView, userNameIv, slideIv, appNameTv, switch_day_night
     * and btnSet without null checks.
     */
    @Override
    public void onFinishInflate() {// 获得标题栏对象
        super.onFinishInflate();
        if (btnLetter != null) {
            btnLetter.setOnClickListener(this);
        }
        naviTitleNameLayout = (RelativeLayout) findViewById(R.id.navi_title_username_bar);
        naviTitleNameLayout.setOnClickListener(this);
        userTextView = (TextView) findViewById(R.id.navi_title_username);
        userNameIv = (ImageView) findViewById(R.id.navi_username_iv);
        slideIv = (ImageView) findViewById(R.id.slide_iv);
        appNameTv = (TextView) findViewById(R.id.app_name_tv);
        // Runs while every feature switch is still 0, so it applies the default layout;
        // setActionBarTitle below calls changeNaviBar again after the switches are loaded.
        changeNaviBar();
        switch_day_night = (ImageView) findViewById(R.id.switch_day_night);
        switch_day_night.setOnClickListener(this);
        isShowSwitchDayNight();
        viewSearch = (ViewSearch) findViewById(R.id.viewsearch_layout);
        btnSet = (ImageButton) findViewById(R.id.navi_title_setting);
        if (btnSet != null) {
            btnSet.setOnClickListener(this);
        }
        searchEt = (EditText) findViewById(R.id.search_et);
        if (searchEt != null) {
            searchEt.setOnClickListener(this);
        }
        // Returning false consumes no key, so every key event continues to the normal dispatch.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // With the reminder switch on, the daily new-stock check starts as soon as the bar is
        // inflated; todayNewStockReq itself skips a day that already succeeded.
        if (functionManager.getInt("is_xgsg_remind", 0) == 10000) {
            todayNewStockReq();
        }
        if (functionManager.getInt("firstpage_navibar_title", 0) == 10000) {
            appNameTv.setText(R.string.firstpage_navibar_title);
        }

        // The notification prompt needs all three conditions: the switch equals 10000, the version
        // name was updated, and HexinUtils.checkOp with op 11 returns false.
        if (functionManager.getInt("verson_update_show_notification_tip", 0)
                == 10000 && MiddlewareProxy.isVersionNameUpdate(getContext())
                && !HexinUtils.checkOp(getContext(), 11)) {
            showNoNotificationPermissionTip();
        }
        // The layout switches must be read before changeBackground and setActionBarTitle, which
        // both branch on them.
        isThirdLoginType = functionManager.getInt("hq_login_is_support_third_login", 0);
        isShowAvatarIcon = functionManager.getInt("firstpage_navi_bar_show_avatar", 0);
        userNameShowType = functionManager.getInt("firstpage_navi_bar_user_name_type", 0);
        isAlwaysShowIcon = functionManager.getInt("firstpage_navi_bar_show_icon_type", 0);
        showIcon = functionManager.getInt("firstpage_navi_hide_icon", 0);
        isGuangDaType = functionManager.getInt("firstpage_navi_user_name_icon", 0);
        changeBackground();
        // 刷新登录状态
        setActionBarTitle();

        // Registering here lets onNameChanged refresh the title when the logged-in user changes.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addListener(this);
        }

        // Only when this switch is on does setNaviBarParams shift navi_layout down by the
        // status-bar height.
        if (functionManager.getInt("is_firstpage_navi_bar_slide", 0) == 10000) {
            setNaviBarParams();
        }
    }

    /**
     * 添加未读数目显示小红点
     * @param view
     */
    public void addBadgeView(View view) {
        // Creates a BadgeView and binds it to the target view; changeNaviBar calls this for
        // slideIv each time the slide menu is enabled.
        BadgeView badgeView = new BadgeView(getContext());
        badgeView.bindTarget(view);
    }

    /**
     * 重置背景和图片
     */
    public void changeBackground() {
        // 设置用户名字显示字体和背景
        naviTitleNameLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_search));//设置用户名的背景
        // Reapplies themed colours and drawables through ThemeManager, so calling it again after a
        // theme change refreshes the whole bar.
        userTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_text_color));//设置用户文字颜色
        appNameTv.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_text_color));//设置app名称文字颜色

        viewSearch.changeBackground();
        if(searchEt != null) {
            searchEt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
            searchEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }

        // 设置功能按钮点击后的背影
        if (ThemeManager.getCurrentTheme() == 0) {
            // Theme 0 gets the moon background, and every other theme value gets the sun.
            switch_day_night.setBackgroundResource(R.drawable.switch_item_moon);
        } else {
            switch_day_night.setBackgroundResource(R.drawable.switch_item_sun);
        }
        switch_day_night.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        btnSet.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting));
        btnSet.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));

        // Picks slideIv's image with the same precedence as changeNaviBar: third-party login
        // first, then the avatar switch, then the message-centre icon.
        if (isThirdLoginType == 10000) {
            setThirdIcon();
        } else if (isShowAvatarIcon == 10000) {
            slideIv.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), getAvatarDrawableId()));
        } else {
            slideIv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.message_center));
        }
    }

    /**
     * Settles which of userTextView, userNameIv and slideIv are visible; later branches can
     * override the slide-menu settings, and showIcon is applied last.
     */
    public void changeNaviBar() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int showSlideMenu = 0;
        if (functionManager != null) {
            showSlideMenu = functionManager.getInt("show_slide_menu",0);
        }
        // A null FunctionManager leaves showSlideMenu at 0, so the slide-menu layout and badge are
        // skipped.
        if (showSlideMenu == 10000) {
            userTextView.setVisibility(INVISIBLE);
            userNameIv.setVisibility(GONE);
            slideIv.setVisibility(View.VISIBLE);
            addBadgeView(slideIv);
        }
        // Precedence when several switches are on: third-party login, then avatar, then the
        // plain-icon mode, then isAlwaysShowIcon, where 0 shows text and icon and any other value
        // shows only slideIv.
        if (isThirdLoginType == 10000) {
            setActionBarThirdIcon();
        } else if (isShowAvatarIcon == 10000) {
            setActionBarAvatarIcon();
        } else if (isGuangDaType == 10000) {
            userTextView.setVisibility(View.GONE);
            userNameIv.setVisibility(View.GONE);
            slideIv.setVisibility(View.VISIBLE);
        } else {
            if (isAlwaysShowIcon == 0) {
                userTextView.setVisibility(View.VISIBLE);
                userNameIv.setVisibility(View.VISIBLE);
                slideIv.setVisibility(View.GONE);
            } else {
                userTextView.setVisibility(View.GONE);
                userNameIv.setVisibility(View.GONE);
                slideIv.setVisibility(View.VISIBLE);
            }
        }
        // Applied after every branch, so with this switch on the name icon stays hidden even where
        // a branch above made it visible.
        if (showIcon == 10000) {
            userNameIv.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到其他页面
     */
    public void onClick(View v) {
        // Views are matched by identity against the stored fields; a click on any other view,
        // including the bar itself after setNaviBarParams, does nothing.
        if (v == naviTitleNameLayout) {
            // Sets the runtime flag before gotoZone, which may open a web page or another screen.
            setGoWebActivityFlag();
            gotoZone();
        } else if (v == switch_day_night) {
            showSwitchThemePop();
        } else if (v == btnSet) {
            // Records the click with BehaviorTracker before jumping, so the record is written even
            // if the jump does nothing.
            EQGotoFrameAction action = new EQGotoFrameAction(1, 2282);
            // 点击行为统计
            BehaviorTracker.getInstance(getContext()).saveBehavier("", "", "", null, getContext(), null,
                    "2282");
            MiddlewareProxy.executorAction(action);

        } else if (v == searchEt) {
            // The search field only logs the event and jumps to frame 2299; no text is typed into
            // it here.
            CbasTracker.logEventWithPageId("sousuo", 2299, true);
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2299));


        }
    }

    /**
     * 手势事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so touches are never consumed and go on to normal handling.
        return false;
    }

    /**
     * 显示字符串信息
     */
    public void setActionBarTitle() {
        // Picks the label from the user's display name; a null UserInfo leaves the text unchanged,
        // but changeNaviBar still runs at the end.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String displayName = userInfo.getDisplayUserName();
            if (!displayName.equals("")) {
                // A name starting with "mt_" shows the "登录" prompt instead of the name, the same
                // as an empty name.
                if (displayName.startsWith("mt_")) {
                    this.userTextView.setText("登录");
                } else {
                    // For "mx_" names the mobile number is preferred, then the email's local part
                    // if StringUtils4.isValid accepts the email, and otherwise the logged-in
                    // resource string.
                    if (displayName.startsWith("mx_")) {
                        String mobile = userInfo.getMobile();
                        if (mobile != null && mobile.length() > 0) {
                            this.userTextView.setText(mobile);
                        } else {
                            String email = userInfo.getEmail();
                            // The email goes through handleEmail first and then
                            // handleLoginUserName, so the part before '@' is also shortened to fit
                            // the width limit.
                            if (null != email && email.length() > 0 && StringUtils4.isValid(email)) {
                                String mail = handleEmail(email);
                                String user = handleLoginUserName(mail);
                                userTextView.setText(user);
                            } else {
                                this.userTextView.setText(getResources().getString(R.string.btn_signin_logined));
                            }

                        }

                    } else {
                        String text = handleLoginUserName(displayName);
                        this.userTextView.setText(text);
                    }
                }
            } else {
                this.userTextView.setText("登录");
            }
        }
        // Runs after every branch so visibility follows the current login state even when the text
        // did not change.
        changeNaviBar();
    }

    /**
     * 处理邮箱
     * */
    private String handleEmail(String email) {
        String mail = null;
        String char1 = "@";
        int index = email.indexOf(char1);
        if (-1 != index) {
            mail = email.substring(0, index);
        } else {
            mail = email;
        }
        return mail;
    }

    /**
     * 投资账户名称处理
     *
     * @param displayName
     * @return
     */
    private String handleLoginUserName(String displayName) {
        // Shortens a name by display weight: CJK ideographs in U+4E00–U+9FA5 count 2 and all other
        // chars count 1, with at most 8 allowed; null is returned unchanged.
        if (displayName == null) {
            return displayName;
        }
        String userNameStr = null;
        boolean replaceFlag = false;
        char[] charArray = displayName.toCharArray();
        int num = 0;
        for (int i = 0; i < charArray.length; i++) {
            char m = charArray[i];
            // Example: four ideographs weigh 8 and still fit; a fifth brings the weight to 10, so
            // the cut happens at i=4.
            if (m >= 0x4e00 && m <= 0x9fa5) {
                num += 2;
            } else {
                num += 1;
            }
            // The cut always happens at i ≥ 4, because each character adds at most 2 and the
            // weight must pass 8; this keeps i-1 and i-5 from making the substrings fail.
            if (num > 8) {
                if (i < charArray.length) {
                    replaceFlag = true;
                    if (userNameShowType == 10000) {
                        // Masked form: for "abcdefghij" the weight passes 8 at i=8, giving "abc"
                        // (up to i-5=3), then "****", then "hij" (from i-1=7), so "abc****hij".
                        displayName = displayName.substring(0, Math.max(0, i-5))
                                + "****" + displayName.substring(i-1, charArray.length);
                    } else {
                        // Default form keeps the chars before index i and adds "...", e.g.
                        // "abcdefghij" becomes "abcdefgh...".
                        displayName = displayName.substring(0, i) + "...";
                    }
                    break;
                }
            }
        }
        if (replaceFlag) {
            userNameStr = displayName;
        } else {
            userNameStr = displayName;
        }
        return userNameStr;
    }

    public void setMsgImage(boolean isHavNewMsg) {
    }

    public void onRefresh() {

    }

    @Override
    public void notifyThemeChanged() {
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public String getUserLicense() {
        return "FirstPageNaviBarQs";
    }

    public void onForeground() {

    }

    public void onBackground() {

    }

    @Override
    public void onNameChanged(String uName, final String userId) {
        // Relays the change as WHAT_NAME_CHANGE so setActionBarTitle runs on the main looper,
        // whatever thread calls this listener.
        Message messageNameChanger = Message.obtain();
        messageNameChanger.what = WHAT_NAME_CHANGE;
        messageNameChanger.setTarget(handler);
        messageNameChanger.sendToTarget();
        // The new user id goes to UmsEvents right away, without waiting for the title refresh.
        UmsEvents.postUserId(userId);
    }

    @Override
    public void onSidChanged(String sid, String newSid) {

    }

    public void setMsgUnReadNum(int num) {
    }

    /**
     * Changes btnLetter's image only when that view is set; otherwise nothing happens.
     */
    public void doLetterSpark() {
        if (btnLetter != null) {
            btnLetter.setImageResource(R.drawable.innerletter_newcome);
        }
    }

    @Override
    public void onDismiss() {
        // Called through the popup's dismiss listener; clearing and nulling the spinner view lets
        // showWindowSelectType build a new one each time.
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            hexinSpinnerExpandView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, int adapterPostion) {
        // Closes the popup first, which also runs onDismiss and nulls hexinSpinnerExpandView;
        // strType stays set for the lookups below.
        popupWindow.dismiss();
        // Parses the second ':' field of the tapped entry, e.g. "Label:3:2750" gives code 3; a
        // missing or non-numeric field throws here.
        int value = Integer.valueOf(strType[position].split(":")[1]);

        switch (value) {
            case EXIT_APP:
                // Exit works by sending a back key to the UI manager and is skipped if none is
                // registered.
                IHXUiManager manager = MiddlewareProxy.getUiManager();
                if (manager != null) {
                    manager.onKeyDown(KeyEvent.KEYCODE_BACK);
                }
                break;
            case LOGOUT:
                createNoticeDialog();
                break;
            case GOTO_FRAME:
                // GOTO_FRAME entries need a third field with the target frame id.
                int frameid = Integer.valueOf(strType[position].split(":")[2]);
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, frameid));
                break;
        }
    }

    /**
     * 设置第三方登录的头像
     */
    private void setActionBarThirdIcon() {
        // Third-party login mode always shows only slideIv, whose image setThirdIcon picks from
        // the login state.
        userTextView.setVisibility(View.GONE);
        userNameIv.setVisibility(View.GONE);
        slideIv.setVisibility(View.VISIBLE);
        setThirdIcon();
    }



    /**
     * 设置头像
     */
    private void setActionBarAvatarIcon() {
        // "mt_" users see the text label and name icon; everyone else sees the avatar image, gray
        // or light per getAvatarDrawableId.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            if (userInfo.isMtUser()) {
                userTextView.setVisibility(View.VISIBLE);
                userNameIv.setVisibility(View.VISIBLE);
                slideIv.setVisibility(View.GONE);
            } else {
                userTextView.setVisibility(View.GONE);
                userNameIv.setVisibility(View.GONE);
                slideIv.setVisibility(View.VISIBLE);
                slideIv.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), getAvatarDrawableId()));
            }
        }
    }



    /**
     * 设置头像
     */
    private void setThirdIcon() {
        // Counts a user as logged in when the display name is non-empty and not an "mt" user; in
        // that case the remote avatar is loaded, and otherwise the logout image is shown.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getDisplayUserName())
                    && !userInfo.isMtUser()) {
                String imageUrl = userInfo.getAvatarUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Glide loads the URL asynchronously, crops it to a circle, and falls back to
                    // the phone-login drawable if loading fails.
                    Glide.with(getContext()).load(imageUrl)
                            .fitCenter()
                            .error(R.drawable.navi_bar_phone_login)
                            .transform(new CropCircleTransformation(getContext()))
                            .into(slideIv);
                } else {
                    slideIv.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
                            R.drawable.navi_bar_phone_login));
                }
            } else {
                // A null UserInfo skips every branch, so slideIv keeps whatever image it had.
                slideIv.setImageBitmap(ThemeManager.getTransformedBitmap(
                        getContext(), R.drawable.navi_bar_logout));
            }
        }

    }


    /**
     * 获取头像图片
     *
     * @return
     */
    public int getAvatarDrawableId() {
        // Defaults to the gray avatar and switches to the light one only if a RuntimeDataManager
        // exists and reports a logged-in state.
        int drawableId = R.drawable.navi_bar_avatar_gray;
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
            drawableId = R.drawable.navi_bar_avatar_light;
        }
        return drawableId;
    }

    /**
     * 弹出对话框
     */
    private void createNoticeDialog() {
        // Two-button confirm: "确定" logs out and "取消" only closes the dialog.
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), "提示",
                getContext().getResources().getString(R.string.firstpage_username_logout), "取消", "确定");

        Button successBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button rightClick = (Button) dialog.findViewById(R.id.cancel_btn);
        successBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // User data is cleared before the success message is queued, so the follow-up
                // prompt appears only after the data is gone.
                MiddlewareProxy.clearUserAllMsg();
                dialog.dismiss();
                Message msg = Message.obtain();
                msg.what = WHAT_LOGOUT_SUCCESS;
                msg.setTarget(handler);
                msg.sendToTarget();
            }
        });
        rightClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 提示未开启系统通知权限
     */
    private void showNoNotificationPermissionTip() {
        // OK closes the dialog and opens the system notification settings for the app's package;
        // Cancel only closes it.
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), getResources().getString(R.string.tip_str),
                getResources().getString(R.string.jh_system_notification_unopen_tips),
                getResources().getString(R.string.button_cancel),
                getResources().getString(R.string.jh_system_notification_open));
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                AppInstallUtil.openNotificationSettings("com.evtanix.plat.android.JianghaiSecurity");
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void showWindowSelectType() {
        // Reloads the entries on every open and shows only the text before the first ':' as each
        // item's label.
        strType = getContext().getResources().getStringArray(R.array.firstpage_username_popupwindow_type);
        List<String> tmpStr = new ArrayList<String>(
                strType.length);
        for (String str : strType) {
            tmpStr.add(str.split(":")[0]);
        }
        String[] adapterItems = tmpStr.toArray(new String[tmpStr.size()]);
        hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(
                getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), adapterItems, 0, this);
        // The popup is anchored under naviTitleNameLayout, so that view must already be laid out
        // for getWidth to be non-zero.
        popupWindow = new PopupWindow(naviTitleNameLayout);
        float margin = getResources().getDimension(
                R.dimen.weituo_login_popwindow_margin_left);
        // Width is the anchor width plus the left margin on both sides, e.g. a 300px anchor with a
        // 10px margin gives 320px.
        popupWindow.setWidth(naviTitleNameLayout.getWidth()
                + (int) (margin * 2));

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // the list close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(naviTitleNameLayout, 0, 0);
        // Set after showAsDropDown but before any dismiss can happen, so onDismiss always runs
        // when the list closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // PopupWindow消失时清理列表数据
            public void onDismiss() {
                FirstPageNaviBarQs.this.onDismiss();
            }
        });
    }

    public void gotoZone() {
        // When slideIv is visible and the plain-icon mode is off, the tap is handled here and
        // returns early: a temp user goes to login, otherwise frame 2750 in third-party mode,
        // frame 3754 in avatar mode, or else the drawer opens.
        if (slideIv.getVisibility() == View.VISIBLE && isGuangDaType != 10000) {
            if (isThirdLoginType == 10000) {
                if (MiddlewareProxy.isUserInfoTemp()) {// 没登陆情况下进登录页
                    MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
                } else {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2750));
                }
            } else if (isShowAvatarIcon == 10000) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3754));
            } else {
                Activity activity = MiddlewareProxy.getActivity();
                if (activity != null && activity instanceof TabActivity) {
                    TabActivity tabActivity = (TabActivity) activity;
                    tabActivity.openDrawerLayout();
                }
            }
            return;
        }

        // Otherwise a non-"mt" user with the slide menu enabled gets the drawer, but only if the
        // current activity is a TabActivity.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();

        int showSlideMenu = 0;
        if (functionManager != null) {
            showSlideMenu = functionManager.getInt("show_slide_menu", 0);
        }
        if (userInfo != null && !userInfo.isMtUser()
                && showSlideMenu == 10000) {
            Activity activity = MiddlewareProxy.getActivity();
            if (activity != null && activity instanceof TabActivity) {
                TabActivity tabActivity = (TabActivity) activity;
                tabActivity.openDrawerLayout();
            }
            return;
        }

        // The remaining switches are tried in order and the first match wins; if none matches, the
        // tap does nothing.
        if (MiddlewareProxy.getFunctionManager().getInt("hq_can_change_acount", 0) == 10000) {
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        } else if (MiddlewareProxy.isUserInfoTemp() || HexinApplication.getHxApplication().isPayforRelogin()) {
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        } else if (MiddlewareProxy.getFunctionManager().getInt(
                "hangqing_account_can_open_popupwindow", 0) == 10000) {
            showWindowSelectType();
        } else if (MiddlewareProxy.getFunctionManager().getInt(
                "hangqing_account_can_jump_browser", 0) == 10000) {
            HtmlJumpHandler.openWebPage(getResources().getString(R.string.firstpage_username_jump_browser_url),
                    getResources().getString(R.string.firstpage_username_jump_browser_title),
                    2804);
        }
    }

    /**
     * 设置主导航栏点击进去网页的标志
     */
    private void setGoWebActivityFlag() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setGotoWebActivity(true);
        }
    }

    /**
     * 约定时间间隔内--申购新股数据
     */
    public void requestNewStockWithinLimitTime() {
        // Converts the time to minutes since midnight, e.g. 10:15 gives 615, and requests only
        // when it falls in [570, 900), which is 9:30 up to but not including 15:00.
        boolean needRequest = false;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int time = hour * 60 + minute;
        // >= 9:30 && < 15:00
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // "mt" users and a missing UserInfo never trigger the request.
        if (userInfo != null && !userInfo.isMtUser() && time >= 570 && time < 900) {
            needRequest = true;
        }
        if (needRequest) {
            todayNewStockReq();
        }
    }

    /**
     * 申购新股请求，每天只请求一次
     */
    public void todayNewStockReq() {
        // Skips the request when the stored date equals today, so at most one successful check
        // runs per day.
        String flag = SharedPrefUtils.getString(getContext(), "_sp_status_qs", "sp_key_firstpage_newstock_tips");
        if (!TextUtils.isEmpty(flag) && flag.equals(DateUtil.getCurrentDate())) {
            return;
        }

        // The network call runs on the scheduled worker thread after DELAY ms; any exception is
        // only printed, and the date stays unsaved.
        ThreadPoolManager.getScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                String string = getResources().getString(R.string.today_newstock_url);
                try {
                    HttpResponse response = HttpRequestFactory.newRequest(string).execute();
                    if (!TextUtils.isEmpty((CharSequence) response.getData())) {
                        // Today's date is saved only when the body is non-empty, so an empty or
                        // failed response lets a later call try again the same day.
                        SharedPrefUtils.saveString(getContext(), "_sp_status_qs", "sp_key_firstpage_newstock_tips",
                                DateUtil.getCurrentDate());
                        parseJson((String) response.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, DELAY, TimeUnit.MILLISECONDS);
    }

    /**
     * 解析新股申购信息
     */
    public void parseJson(String content) {
        JSONObject object;
        List<Map<String, String>> appList = null;
        try {
            // Parses the "data" field into a list of string maps; a JSONException leaves the list
            // null and no dialog is shown.
            object = new JSONObject(content);
            String data = object.optString("data");
            appList = NewStockParser.parseListOfStringMaps(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on the worker thread; both show methods post their dialog work back to the view's
        // thread.
        if (appList != null && appList.size() != 0) {
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            if (functionManager.getInt("is_today_new_stock", 0) == 10000) {
                showNewStockDialog(appList);
            } else {
                showStockDialog(appList);
            }
        }
    }

    private void showStockDialog(final List<Map<String, String>> appList) {
        // The message is built here, but the dialog is created inside post, so view work happens
        // on the UI thread.
        final String message = "今日有" + appList.size() + "只新股可以申购";
        post(new Runnable() {
            @Override
            public void run() {
                newStockDialog = DialogFactory.createMessageDialog(getContext(), "新股提醒", message, "取消", "去打新");
                dialogClick();
            }
        });
    }

    /**
     * 弹出对话框
     */
    private void showNewStockDialog(final List<Map<String, String>> appList) {
        // Builds the HTML notice on the UI thread and shows nothing if formNewstockNotice returns
        // null or empty.
        post(new Runnable() {

            @Override
            public void run() {
                String message = formNewstockNotice(appList);
                if (!TextUtils.isEmpty(message)) {
                    TextView tv = new TextView(getContext());
                    tv.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
                    tv.setLineSpacing(5,1.5f);// 改变行间距
                    // Capped at five lines with a scrolling movement method, so a long list
                    // scrolls inside the dialog instead of stretching it.
                    tv.setMaxLines(5);
                    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    tv.setText(Html.fromHtml(message));
                    newStockDialog = DialogFactory.createSwitchableViewDialog(getContext(),
                            "新股申购提醒", tv, "取消", getContext().getString(R.string.xgsg_remind_confirm),
                            true);
                    dialogClick();
                }
            }

        });
    }

    private void dialogClick() {
        // Wires both buttons of the current newStockDialog and shows it; it must run after
        // newStockDialog is assigned.
        Button ok_btn = (Button) newStockDialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newStockDialog != null) {
                    newStockDialog.dismiss();
                    newStockDialog = null;
                }
                boolean isLogin = false;
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                FunctionManager fm = MiddlewareProxy.getFunctionManager();
                int status = fm.getInt("wt_use_xgsg_new", 0);
                // The target frame comes from a resource unless the wt_use_xgsg_new switch is on,
                // in which case it is 3021.
                int jumpFrameId = getResources().getInteger(R.integer.xgsg_yjdx_jump_page_id);
                if (status == 10000) {
                    jumpFrameId = 3021;
                }
                if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
                    isLogin = true;
                }
                EQAction action = null;
                // A logged-in user jumps straight to the frame; otherwise the login frame opens
                // with EQGotoParam(5, jumpFrameId) carrying the target.
                if (isLogin) {
                    action = new EQGotoFrameAction(0, jumpFrameId);
                } else {
                    action = new EQGotoFrameAction(1, FrameIdProvider.getLoginFrameId());
                    action.setParam(new EQGotoParam(5, jumpFrameId));
                }
                MiddlewareProxy.executorAction(action);

            }
        });

        View cancel_btn = newStockDialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newStockDialog != null) {
                    newStockDialog.dismiss();
                    newStockDialog = null;
                }

            }
        });
        // Shown before the login check below, so a logged-out user sees the dialog and the login
        // activity action is also fired right away.
        newStockDialog.show();

        if (!LoginStateChecker.isLoggedIn()) {
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        }
    }

    private String formNewstockNotice(List<Map<String, String>> appList) {
        // Returns null for a null or empty list; otherwise returns HTML with a header, one line
        // per non-null map, and a closing tip.
        if (appList == null || appList.isEmpty()) {
            return null;
        }
        // The count is wrapped in RED_FONT_TAG and placed into the resource format, e.g. two
        // stocks insert "<font color='#e83030'>2</font>".
        String numberFomated = String.format(RED_FONT_TAG, Integer.toString(appList.size()));
        String noticeContent = getContext().getResources().getString(R.string.today_newstock_notice_content);
        StringBuffer noticeMsgBF = new StringBuffer(String.format(noticeContent, numberFomated));
        noticeMsgBF.append("<br />");

        for (int i = 0; i < appList.size(); i++) {
            Map<String, String> map = appList.get(i);
            // Null maps are skipped, so the header count can be larger than the number of lines
            // listed.
            if (map != null) {
                noticeMsgBF.append(marketMatch(map.get("SSDD")));
                noticeMsgBF.append("&nbsp;:&nbsp;");
                noticeMsgBF.append(String.format(RED_FONT_TAG, map.get("STOCKNAME")));
                noticeMsgBF.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                noticeMsgBF.append("代码"+"&nbsp;:&nbsp;");
                // The code is looked up with a key taken from a string resource, while the name
                // and market use the fixed keys "STOCKNAME" and "SSDD".
                noticeMsgBF.append(String.format(RED_FONT_TAG,
                        map.get(getContext().getResources().getString(R.string.today_newstock_notice_code))));
                noticeMsgBF.append("<br />");
            }
        }
        String tipContent = getContext().getResources().getString(R.string.today_newstock_topurchase);
        noticeMsgBF.append(tipContent);
        return noticeMsgBF.toString();
    }

    private String marketMatch(String ssdd) {
        // Returns "" for an empty input or when no token matches, leaving the market label blank.
        if (TextUtils.isEmpty(ssdd)) {
            return "";
        }
        // Groups are checked in array order, and the first token contained anywhere in ssdd
        // decides the result.
        for (int i = 0; i < MARKET_MATCHERS.length; i++) {
            String marketStr = MARKET_MATCHERS[i];
            String[] marketSingles = marketStr.split(":");
            for (String tmp : marketSingles) {
                if (ssdd.contains(tmp))   {
                    return MARKET_NAMES[i];
                }
            }
        }
        return "";
    }


    private void showSwitchThemePop() {
        // Returns early while a previous switch popup is still showing, so repeated taps during
        // the animation open nothing new.
        if (switchThemePop != null) {
            if (switchThemePop.isShowing()) {
                return;
            }
        }
        try {
            Logger2.log(TAG, "Pop被显示");
            // The cast requires the view's context to be an Activity; otherwise the exception is
            // caught below and cleanup goes through onAnimationEnd.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            FirstPageSwitchDayNightAnimation pop = (FirstPageSwitchDayNightAnimation) inflater
                    .inflate(R.layout.view_firstpage_switchtheme, null);
            pop.setAnimationEndListener(this);

            // Full-screen popup centred on its own content view, made non-touchable after update
            // so taps during the animation do not interact with it.
            switchThemePop = new PopupWindow(pop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            switchThemePop.showAtLocation(pop, Gravity.CENTER, 0, 0);
            switchThemePop.update();
            switchThemePop.setTouchable(false);
            pop.showAnimation();

            // Closes the popup after 1200 ms even if no animation-end callback arrives;
            // dismissSwitchThemePop's checks make a second call harmless.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissSwitchThemePop();
                }
            }, 1200);
        } catch (Exception e) {
            // On failure it goes through the same cleanup path as a finished animation.
            e.printStackTrace();
            onAnimationEnd();
        }
    }

    private void dismissSwitchThemePop() {
        try {
            // Nulls the field after dismissing, which lets showSwitchThemePop create a new popup
            // next time.
            if (switchThemePop != null && switchThemePop.isShowing()) {
                Logger2.log(TAG, "Pop被销毁");
                switchThemePop.dismiss();
                switchThemePop = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd() {
        // Serves both View's animation hook and the day/night listener; posting defers the
        // dismissal to a later pass of the view's message queue.
        super.onAnimationEnd();
        post(new Runnable() {

            @Override
            public void run() {
                dismissSwitchThemePop();
            }
        });

    }

    private void isShowSwitchDayNight() {
        // The sense is reversed from the other switches: with a FunctionManager the default is
        // 10000, which hides the toggle, and only a value of 0 shows it.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int switchDayNightMode = 0;
        if (functionManager != null) {
            // If the FunctionManager is null the value stays 0, so the toggle is shown.
            switchDayNightMode = functionManager.getInt("switch_day_night", 10000);
        }
        if (switchDayNightMode == 0) {
            switch_day_night.setVisibility(View.VISIBLE);
        } else {
            switch_day_night.setVisibility(View.INVISIBLE);
        }
    }

    public void setNaviBarParams() {
        // Makes the whole bar a click target; onClick matches none of its branches for it.
        setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself first, so the top margin is applied once, after the first
                    // layout pass.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    RelativeLayout naviLayout = (RelativeLayout) findViewById(R.id.navi_layout);
                    // Requires navi_layout's parent to use FrameLayout params; its top margin is
                    // set to the status-bar height so the bar sits below it.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) naviLayout.getLayoutParams();
                    params.topMargin = StatusBarUtils.getStatusBarHeight();
                    naviLayout.setLayoutParams(params);
                }
            });
        }
    }
}
