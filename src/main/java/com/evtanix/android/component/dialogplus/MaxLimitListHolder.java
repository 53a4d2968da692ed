/*
 * Builds a dialog body whose size is capped by a MaxLimitWrapper, which holds a vertical
 * LinearLayout with an optional header, a ListView and an optional footer. The divider, background
 * and size setters only store values, and getView reads them when it builds the views, so they
 * work only if called before getView. getView must also run before addHeader, addFooter or
 * setAdapter, since those use the views it creates. List clicks reach onItemClick and are passed
 * on with the adapter item, and key events go to the stored key listener.
 */
package com.evtanix.android.component.dialogplus;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.MaxLimitWrapper;
import com.evtanix.plat.android.R;

import unnamed.ItemClickListener;

public class MaxLimitListHolder extends ListHolder {
    public View headerView;
    public View footerView;
    public ListView listView;
    public LinearLayout containView;
    public MaxLimitWrapper rootView;
    public ItemClickListener listener;
    public int dividerHeight;
    public int backgroundResource;
    /**
     * -1 means no color was set, but -1 is also opaque white as an ARGB int, so passing white
     * picks the theme color instead.
     */
    public int dividerColor = -1;
    public android.view.View.OnKeyListener keyListener;
    public int maxWidth = -1;
    public int maxHeight = -1;

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    @Override
    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void addHeader(View headerView) {
        if (headerView == null) return;
        // Index 0 puts the header above the list; a second call adds another view, and headerView
        // keeps only the latest one.
        containView.addView(headerView, 0);
        this.headerView = headerView;
    }

    @Override
    public void addFooter(View footerView) {
        if (footerView == null) return;
        // Appending after the list places the footer at the bottom of containView.
        containView.addView(footerView);
        this.footerView = footerView;
    }

    @Override
    public View getHeader() {
        return headerView;
    }

    @Override
    public View getFooter() {
        return footerView;
    }

    @Override
    public View getInflatedView() {
        return containView;
    }

    @Override
    public View getOutMoreView() {
        return rootView;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        rootView = new MaxLimitWrapper(inflater.getContext());
        rootView.setMaxHeight(maxHeight);
        rootView.setMaxWidth(maxWidth);
        // The background goes on the outer wrapper, so it covers header, list and footer together.
        rootView.setBackgroundResource(backgroundResource);
        containView = new LinearLayout(inflater.getContext());
        containView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(containView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(inflater.getContext());
        // The divider is only replaced when dividerHeight is positive, and then it takes
        // dividerColor, or the theme color when dividerColor is left at -1.
        if (dividerHeight > 0) {
        	 int color = dividerColor != -1 ? dividerColor : ThemeManager.getColor(inflater.getContext(),R.color.list_divide_color);
        	 listView.setDivider(new ColorDrawable(color));
            listView.setDividerHeight(dividerHeight);
        }
       
        listView.setOnItemClickListener(this);
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyListener != null) {
                    return keyListener.onKey(v, keyCode, event);
                }
                // Any key event that reaches the list while no listener is stored throws here, so
                // setOnKeyListener must be called before keys can arrive.
                throw new NullPointerException("keyListener should not be null");
            }
        });
        // A height of 0 with weight 1 gives the list its height from the space the header and
        // footer leave in containView.
        containView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener == null) return;
        // Header and footer are children of containView, not of the ListView, so position indexes
        // the adapter directly.
        listener.onItemClick(parent.getItemAtPosition(position), view, position);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // listView is null until getView runs, so calling this earlier throws a
        // NullPointerException.
        listView.setAdapter(adapter);
    }

    @Override
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnKeyListener(android.view.View.OnKeyListener listener) {
        this.keyListener = listener;
    }
}
