/*
 * A settings sub-page with two menu rows that open frames 2752 and 2754. Once inflated,
 * onPageFinishInflate attaches the click listener and then applies theme colors to the background,
 * the menu block, one divider and the two row labels. Every other Component lifecycle callback
 * does nothing.
 */
package com.evtanix.android.component.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * Acts as its own click listener; only the two row layouts wired up in initViews send clicks here.
 */
public class UserInfoPage extends LinearLayout implements Component, View.OnClickListener {

    public UserInfoPage(Context context) {
        super(context);
    }

    public UserInfoPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {

        // Returns 0 for any notification.
        return 0;
    }


    /**
     * Colors come from ThemeManager, so they follow the current theme. Each id must exist in the
     * inflated layout, or the call on the null view throws.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.user_center_background));

        int itemBg = ThemeManager.getColor(getContext(), R.color.user_center_item_background);
        ViewGroup menuLayout = (ViewGroup) findViewById(R.id.menu_layout);
        menuLayout.setBackgroundColor(itemBg);

        int dividerColor = ThemeManager.getColor(getContext(), R.color.user_center_divider_color);
        findViewById(R.id.divider1).setBackgroundColor(dividerColor);

        int textColor = ThemeManager.getColor(getContext(), R.color.user_center_dark_text);
        TextView modifyPhoneTv = (TextView) findViewById(R.id.modify_phone_number_tv);
        TextView modifyNicknameTv = (TextView) findViewById(R.id.modify_nickname_tv);
        modifyPhoneTv.setTextColor(textColor);
        modifyNicknameTv.setTextColor(textColor);
    }

    /**
     * Both rows share this page as their listener; onClick tells them apart by view id.
     */
    private void initViews() {

        findViewById(R.id.modify_phone_number_layout).setOnClickListener(this);
        findViewById(R.id.modify_nickname_layout).setOnClickListener(this);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        // Called once per inflation; the rows are wired before they are themed, and neither step
        // depends on the other.
        initViews();
        initTheme();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through every branch and do nothing.
        if (v.getId() == R.id.modify_phone_number_layout) {
            // 跳转到修改手机号码页面
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2752));
        } else if (v.getId() == R.id.modify_nickname_layout) {
            // 跳转到修改昵称页面
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2754));
        }
    }
}
