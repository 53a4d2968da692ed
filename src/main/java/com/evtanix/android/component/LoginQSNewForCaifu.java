/*
 * A login view that, once its layout is inflated, looks up its child views, registers itself as
 * their click, focus and touch listener, and sets its texts based on the current user and whether
 * double-auth mode is on. It then runs init, initTheme, setAllEditTextIMEOption and
 * createAuthCallBack in that order. The base class's click handling runs first, and this view adds
 * a back button that closes the hosting activity.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * 财富圈登陆页
 *
 */
public class LoginQSNewForCaifu extends LoginQSNew {

    public Button btnBack;

    public View editLayout;

    public View editDivider;

    public TextView show_username_qs_new;

    /**
     * Reads the fields assigned in onFinishInflate, so calling it before they are assigned throws
     * a NullPointerException. The user and password fields share one light color for both text and
     * hint.
     */
    @Override
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        findViewById(R.id.page_title).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_bg));

        int textColorLight = ThemeManager.getColor(getContext(), R.color.text_light_color_login_qs_new);
        int textColorNavigate = ThemeManager.getColor(getContext(), R.color.titlebar_title_color);
        editLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        editDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.cflengcolco));
        userEdit.setHintTextColor(textColorLight);
        userEdit.setTextColor(textColorLight);
        passEdit.setHintTextColor(textColorLight);
        passEdit.setTextColor(textColorLight);
        jumpButton.setTextColor(textColorNavigate);
        jumpButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        loginNotice.setTextColor(textColorLight);
        loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));

        ((TextView) findViewById(R.id.login_tittle_qs_new)).setTextColor(textColorNavigate);
    }

    @Override
    public void onFinishInflate() {
        // Each lookup assumes the inflated layout contains that id; a missing id leaves the field
        // null and the following call on it throws.
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        editLayout = findViewById(R.id.edit_layout);
        editDivider = findViewById(R.id.edit_divider);

        userEdit = (EditText) findViewById(R.id.edit_username_qs_new);
        userEdit.setOnClickListener(this);
        userEdit.setOnFocusChangeListener(this);

        show_username_qs_new = (TextView) findViewById(R.id.show_username_qs_new);
        // 获取当前用户信息
        final UserInfo mUserInfo = MiddlewareProxy.getUserInfo();
        // 密码
        passEdit = (EditText) findViewById(R.id.edit_password_qs_new);

        passEdit.setOnClickListener(this);
        // 注册按钮
        registerButton = (Button) findViewById(R.id.btn_register_qs_new);

        // 登录按钮
        loginButton = (Button) findViewById(R.id.btn_login_qs_new);
        // 跳过
        jumpButton = (TextView) findViewById(R.id.btn_close_qs_new);
        // 注册事件
        registerButton.setOnClickListener(this);
        // 登录事件
        loginButton.setOnClickListener(this);

        Resources rs = getContext().getResources();
        // 获取激活码时的字符
        regButtonStr = rs.getString(R.string.button_register_getPwd);
        // The countdown length comes from a string resource, so a value that is not an integer
        // throws NumberFormatException during inflation.
        totalTime = Integer.parseInt(rs.getString(R.string.button_register_disable_time));
        // 功能管理器
        MiddlewareProxy.getFunctionManager();

        jumpButton.setOnClickListener(this);
        userEdit.setOnTouchListener(this);
        passEdit.setOnTouchListener(this);
        loginNotice = (TextView) findViewById(R.id.login_notice);

        // INVISIBLE rather than GONE keeps the notice's space in the layout.
        if (!isShowLoginNotice()) {
            loginNotice.setVisibility(View.INVISIBLE);
        }
        // In double-auth mode none of the button text, hint or title is set here, so the layout's
        // defaults remain.
        if (!MiddlewareProxy.isDoubleAuthMode()) {
            // A known user who is not an Mt user gets change-phone mode: the current user name is
            // shown and the field asks for a new number. A null user or an Mt user gets plain
            // phone-verification mode with the hidden name label.
            if (null != mUserInfo && !mUserInfo.isMtUser()) {
                jumpButton.setText(rs.getString(R.string.button_close));

                StringBuilder sb = new StringBuilder();
                sb.append("当前手机号码：");
                sb.append(mUserInfo.getUserName());

                show_username_qs_new.setText(sb);
                show_username_qs_new.setVisibility(View.VISIBLE);
                userEdit.setHint("输入新手机号码");
                ((TextView) findViewById(R.id.login_tittle_qs_new)).setText("修改手机");
            } else {
                // 默认显示关闭
                jumpButton.setText(rs.getString(R.string.button_close));
                show_username_qs_new.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.login_tittle_qs_new)).setText("手机验证");
                userEdit.setHint(rs.getString(R.string.edit_username_hint_qs_new));
            }
        }
        // Runs after every lookup and text choice above, so initTheme can color the views that
        // were just found.
        init();
        initTheme();
        setAllEditTextIMEOption();
        createAuthCallBack();
    }

    public LoginQSNewForCaifu(Context context) {
        super(context);
    }

    public LoginQSNewForCaifu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the other buttons first; btnBack is only known to this subclass.
        super.onClick(v);
        if (v == btnBack) {
            activity.close();
        }
    }
}
