/*
 * Builds a list dialog body. getView creates a vertical LinearLayout holding a new ListView, which
 * takes the stored adapter and forwards taps and key events. Taps reach the ItemClickListener with
 * the list's item at the tapped position, and key events go to whatever key listener is set when
 * they occur. Each getView call builds a fresh root and list; addHeader, addFooter and a later
 * setAdapter act on the latest ones.
 */
package com.evtanix.android.component.dialogplus;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import unnamed.DialogPlusHolder;
import unnamed.ItemClickListener;

/**
 * 列表内容的对话框：标题、列表、底部视图自上而下排列，点击列表项交给 ItemClickListener
 */
public class ListHolder implements HolderAdapter, DialogPlusHolder, AdapterView.OnItemClickListener {

    public LinearLayout rootView;
    public ListView listView;
    public View headerView;
    public View footerView;
    public BaseAdapter adapter;
    public ItemClickListener listener;
    public View.OnKeyListener keyListener;
    public int backgroundResource;

    @Override
    public void addHeader(View view) {
        if (view == null) {
            return;
        }
        // rootView only exists after getView, so headers and footers must be added after it; index
        // 0 keeps the header above the list.
        rootView.addView(view, 0);
        headerView = view;
    }

    @Override
    public void addFooter(View view) {
        if (view == null) {
            return;
        }
        rootView.addView(view);
        footerView = view;
    }

    /**
     * 可在 getView 之前或之后设置
     */
    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }

    @Override
    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        rootView = new LinearLayout(inflater.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        // The background is read only here, so set it before getView.
        rootView.setBackgroundResource(backgroundResource);
        listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener(this);
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyListener != null && keyListener.onKey(v, keyCode, event);
            }
        });
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        // The list takes the full width and a height that fits its items, with the header above
        // and the footer below once added.
        rootView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The listener gets the item from the list itself; with no listener set, taps are
            // ignored.
            listener.onItemClick(parent.getItemAtPosition(position), view, position);
        }
    }

    @Override
    public View getInflatedView() {
        return listView;
    }

    @Override
    public View getOutMoreView() {
        return rootView;
    }

    @Override
    public View getHeader() {
        return headerView;
    }

    @Override
    public View getFooter() {
        return footerView;
    }
}
