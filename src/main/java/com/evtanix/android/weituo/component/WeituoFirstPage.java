/*
 * A base trade first page built on LinearLayout that keeps the Component lifecycle, an exit button
 * with a confirmation dialog, and a click path from menu views to page ids. onFinishInflate wires
 * the exit button to onClick. The exit button opens a dialog whose OK button calls logoutWeituo,
 * which exits the trade login and reruns onForeground to redraw. Any other click goes through
 * getMenuAction and handleOnClickEvent, which dispatches the page id. onForeground, onBackground
 * and onRemove toggle isForground, and onForeground also reapplies the theme background. Static
 * helpers shorten account text and mask hidden amounts.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.WeituoAccount;

/**
 * 委托首页的公共部分：退出委托按钮、前后台状态、主题、菜单点击到页面的跳转；另有其他页面共用的
 * 账号简写与隐藏资金时的金额遮盖。
 */
public class WeituoFirstPage extends LinearLayout implements Component, ComponentContainer, View.OnClickListener {

    /** Number of stars shown for a hidden amount, whatever its length. */
    public static final int HIDE_MONEY_NUMBER = 4;

    /** 退出委托按钮，登录后才显示 */
    public Button mExitBtn;
    /** 页面是否在前台 */
    public boolean isForground = false;

    public WeituoFirstPage(Context context) {
        super(context);
    }

    public WeituoFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoFirstPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The exit button is stored and wired only when the view with that id is a Button.
        // Otherwise mExitBtn stays null, and onClick never takes the exit branch.
        View exitBtn = findViewById(R.id.exit_btn);
        if (exitBtn instanceof Button) {
            mExitBtn = (Button) exitBtn;
            mExitBtn.setOnClickListener(this);
        }
    }

    /**
     * Reads global_bg from ThemeManager each time. Because onForeground calls this, a theme change
     * made while the page was hidden shows when it returns.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * 点击的菜单控件对应的页面id，不是菜单控件时为0。本页的菜单项由子类的列表和宫格处理，
     * 走到onClick的控件（登录、退出）本身不打开页面。
     */
    public int getMenuAction(int viewId) {
        // The base class returns 0 for every view, so handleOnClickEvent returns false for each
        // non-exit click unless a subclass overrides this.
        return 0;
    }

    /**
     * 打开页面id对应的页面，0表示没有页面，返回false。
     */
    public boolean handleOnClickEvent(int pageId) {
        if (pageId == 0) {
            return false;
        }
        // The id and context go to GlobalActionUtil, which opens the page; this method only
        // reports that a dispatch was made.
        GlobalActionUtil.getInstance().dispatchFrameAction(pageId, getContext());
        return true;
    }

    public void showExitWeituoDialog() {
        String title = getResources().getString(R.string.system_info);
        String msg = getResources().getString(R.string.weituo_firstpage_exit_msg_text);
        String cancel = getResources().getString(R.string.button_cancel);
        String ok = getResources().getString(R.string.button_ok);
        // When DialogFactory gives no dialog, nothing is shown and no logout can happen.
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) msg, cancel, ok);
        if (dialog == null) {
            return;
        }
        // The cancel button only closes the dialog; the login is left as it was.
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out before closing the dialog, so the page is already redrawn as logged out
                // when the dialog disappears.
                logoutWeituo();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 退出委托后按未登录状态重画本页。
     */
    public void logoutWeituo() {
        WeituoAccountManager.getInstance().exitWeituoTrade();
        // Redraws through onForeground, so a subclass that overrides onForeground also takes part
        // in the logged-out redraw.
        onForeground();
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored rather than passed on to getMenuAction.
        if (v == null) {
            return;
        }
        // The exit button is matched by identity with the stored view, not by id.
        if (v == mExitBtn) {
            showExitWeituoDialog();
        } else {
            // With the base getMenuAction, any view id maps to 0, so handleOnClickEvent(0) returns
            // false and no page opens.
            handleOnClickEvent(getMenuAction(v.getId()));
        }
    }

    @Override
    public void onForeground() {
        // The flag is set before initTheme runs, so a subclass theme step already sees the page as
        // in the foreground.
        isForground = true;
        initTheme();
    }

    @Override
    public void onBackground() {
        isForground = false;
    }

    @Override
    public void onRemove() {
        isForground = false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        // The title text is fixed; it is not read from a resource.
        title.setTitle("交易");
        return title;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void onActivity() {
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
    public boolean getBottomVisiable() {
        // Returns true, so the bottom bar stays visible on this page.
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Returns false, so no options-menu item is consumed here.
        return false;
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Accounts of four characters or fewer are shown whole; longer ones as "**" and their last
     * four, so "12345678" becomes "**5678"; empty or null gives "--".
     */
    public static String formatWeituoAccountStr(String account) {
        // Delegates to WeituoAccount, so the shortening rule in the Javadoc is carried out there.
        return WeituoAccount.formatWeituoAccountStr(account);
    }

    /** Shows any amount as "****" (hidden capital); the text itself is kept. */
    public static class PasswordTransformationMethodHide extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Returns a new mask on each call and ignores source, so the masked length never shows
            // how many digits the amount has.
            return new MaskedCharSequence();
        }

        /** A fixed run of {@link #HIDE_MONEY_NUMBER} stars. */
        public static class MaskedCharSequence implements CharSequence {
            @Override
            public int length() {
                // The length is fixed at HIDE_MONEY_NUMBER, whatever text the view holds.
                return HIDE_MONEY_NUMBER;
            }

            @Override
            public char charAt(int index) {
                // Every position reads as '*', matching the fixed mask.
                return '*';
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                StringBuilder sb = new StringBuilder();
                // Start is clamped at 0 and end at HIDE_MONEY_NUMBER, so subSequence(1, 10) gives
                // "***" and subSequence(3, 2) gives "".
                for (int i = Math.max(0, start); i < Math.min(end, HIDE_MONEY_NUMBER); i++) {
                    sb.append('*');
                }
                return sb.toString();
            }

            @Override
            public String toString() {
                // This literal has four stars to match HIDE_MONEY_NUMBER; if the constant changes,
                // this string has to change with it.
                return "****";
            }
        }
    }
}
