/*
 * Holds the settings for one swipe-menu button: id, title and title color, icon, background, and
 * size values. The resource setters resolve ids through the Context given at construction. The
 * drawable setters first pass the id through ThemeManager.getDrawableRes so the current theme can
 * supply a different drawable. Fields left unset keep Java defaults, null or 0.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evtanix.android.theme.ThemeManager;

public class SwipeMenuItem {
    public int id;
    public Context mContext;
    public String title;
    public Drawable icon;
    public Drawable background;
    public int titleColor;
    public int width;
    public int height;
    public int weight;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackgroundRes(int backgroundRes) {
        // The theme-mapped drawable is resolved and stored now, so a later theme change does not
        // alter an item that has already been built.
        this.background = mContext.getResources().getDrawable(
            ThemeManager.getDrawableRes(mContext,backgroundRes));
    }

    public void setIconRes(int iconRes) {
        this.icon = mContext.getResources().getDrawable(
            ThemeManager.getDrawableRes(mContext,iconRes));
    }

    public void setTitleRes(int titleRes) {
        // Loads the string at once and stores it through setTitle.
        this.setTitle(mContext.getString(titleRes));
    }

    public int getTitleColor() {
        return titleColor;
    }

}
