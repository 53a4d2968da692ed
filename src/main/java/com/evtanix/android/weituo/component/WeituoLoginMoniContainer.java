/*
 * Shows a login screen made of a WeituoLoginMoni view, a WeituoLoginMoniYunYing view, a login
 * button and a tip text. onFinishInflate finds these children, makes the button record a behavior
 * string and open the login activity, hands the login layout to WeituoLoginMoni, and shows or
 * hides the YunYing view. Theme colors are applied each time the view is attached and on every
 * theme change while it is attached. The listener is registered only while the view is in a
 * window. initTheme uses views that onFinishInflate looks up, so inflation must finish before the
 * view is attached.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.moni.WeituoLoginMoni;
import com.evtanix.android.weituo.moni.WeituoLoginMoniYunYing;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ThemeChangeListener2;

public class WeituoLoginMoniContainer extends LinearLayout implements ThemeChangeListener2 {


    /**
     * These child views are null until onFinishInflate runs, and initTheme dereferences the button
     * and the tip text.
     */
    public RelativeLayout mLoginLayout;
    public WeituoLoginMoniYunYing mMoniYunYing;
    public WeituoLoginMoni mWeituoLoginMoni;
    public Button mLoginBtn;//登陆按钮
    public TextView mLoginTips;

    public WeituoLoginMoniContainer(Context context) {
        super(context);
    }

    public WeituoLoginMoniContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the current theme's colors and button drawable from ThemeManager, so one call fully
     * repaints the container after any theme switch.
     */
    private void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mLoginBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ths_login_background));//登陆按钮
        mLoginBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mLoginTips.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme is applied before the listener is registered, so the view shows the current
        // theme even if no change is notified while it is attached.
        initTheme();
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the addThemeChangeListener call in onAttachedToWindow, so re-attaching
        // registers the listener again.
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mWeituoLoginMoni = (WeituoLoginMoni) findViewById(R.id.moni_layout);
        mLoginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        mLoginBtn = (Button) findViewById(R.id.login_button);
        mLoginTips = (TextView) findViewById(R.id.login_tips);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged under this behavior string before the login activity is
                // opened.
                MiddlewareProxy.saveBehaviorStr("weituomoni.gotologin");
                MiddlewareProxy.gotoLoginActivity();
            }
        });

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        // The null check lets layouts without this scroll view id inflate safely; when present,
        // fill-viewport stretches short content to the full viewport height.
        if (null != scrollView) {
            scrollView.setFillViewport(true);
        }
        // Hands the login layout to the moni view before visibility is set.
        mWeituoLoginMoni.setLoginLayout(mLoginLayout);
        mMoniYunYing = (WeituoLoginMoniYunYing) findViewById(R.id.moni_yunying);

        // This check runs once at inflation, so a later login does not change the YunYing view's
        // visibility until the container is inflated again.
        if (MiddlewareProxy.isUserInfoTemp()) { // 未登录状态
            mMoniYunYing.setVisibility(View.GONE);
        } else {
            mMoniYunYing.setVisibility(View.VISIBLE);
        }
    }
}
