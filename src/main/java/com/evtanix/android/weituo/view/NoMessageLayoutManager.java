/*
 * Manages a placeholder layout with an icon and a notice text, shown when a list has nothing in
 * it. The layout is inflated once at construction and is then added to or removed from any
 * ViewGroup the caller passes. The instance registers itself for theme changes in init, so it
 * recolours its text and resets its icon. onRemove must be called to unregister it.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ThemeChangeListener2;

/**
 * 展示 无委托/无撤单 的view管理
 **/
public class NoMessageLayoutManager implements ThemeChangeListener2 {
    public Context mContext;
    public LinearLayout noMessageLayout = null;
    public TextView noMessageTv = null;
    public LinearLayout.LayoutParams noMsgParams = null;
    public ImageView noMessageIv;
    /**
     * Default notice, shown until setNotice replaces it.
     */
    public String notice = "没有消息";


    /**
     * Runs the full single-context setup first, so the views exist before the notice and the
     * custom icon are applied over the defaults.
     */
    public NoMessageLayoutManager(Context ctx, String notice, int resId) {
        this(ctx);
        setNotice(notice);
        noMessageIv.setImageResource(ThemeManager.getDrawableRes(ctx, resId));
    }

    public NoMessageLayoutManager(Context ctx) {
        mContext = ctx;
        init();
    }

    public LinearLayout getNoMessageLayout() {
        return noMessageLayout;
    }


    public LinearLayout.LayoutParams getNoMsgParams() {
        return noMsgParams;
    }

    public String getNotice() {
        return notice;
    }

    public void init() {
        // Inflated without a parent, so its sizing comes from noMsgParams when it is added in
        // isNoMessageLayoutShow.
        noMessageLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.view_messagecenternew_nomessage_tipview, null);
        noMessageTv = (TextView) noMessageLayout.findViewById(R.id.messagecenternew_group_name);
        noMessageIv = (ImageView) noMessageLayout.findViewById(R.id.messagecenternew_group_iv);
        noMessageTv.setTextColor(ThemeManager.getColor(mContext, R.color.text_dark_color));
        noMessageIv.setImageResource(ThemeManager.getDrawableRes(mContext, R.drawable.no_chedan_icon));

        noMsgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Centres the placeholder inside the container it fills.
        noMsgParams.gravity = Gravity.CENTER;
        noMessageTv.setText(notice);
        // Registration stays in effect until onRemove is called.
        ThemeManager.addThemeChangeListener(this);
    }


    /**
     * Showing first removes the layout from the same group, so repeated show calls never add it
     * twice; the container background is also set to the global theme colour.
     */
    public void isNoMessageLayoutShow(ViewGroup viewGroup, boolean isShow) {
        if (isShow) {
            viewGroup.setBackgroundColor(ThemeManager.getColor(mContext, R.color.global_bg));
            viewGroup.removeView(getNoMessageLayout());
            viewGroup.addView(getNoMessageLayout(), getNoMsgParams());
        } else {
            viewGroup.removeView(getNoMessageLayout());
        }
    }

    /**
     * Re-resolves the text colour and the default icon from the current theme.
     */
    @Override
    public void notifyThemeChanged() {
        if (noMessageTv != null) {
            noMessageTv.setTextColor(ThemeManager.getColor(mContext, R.color.text_dark_color));
        }
        if (noMessageIv != null) {
            noMessageIv.setImageResource(ThemeManager.getDrawableRes(mContext, R.drawable.no_chedan_icon));
        }
    }

    public void onRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    /**
     * Takes effect on the next show call, because that is the only place the params are read.
     */
    public void setNoMsgParams(LinearLayout.LayoutParams noMsgParams) {
        this.noMsgParams = noMsgParams;
    }

    /**
     * Works only after init has run, because it writes straight into noMessageTv; both
     * constructors guarantee this.
     */
    public void setNotice(String notice) {
        this.notice = notice;
        noMessageTv.setText(notice);
    }
}
