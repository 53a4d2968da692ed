/*
 * Builds a dialog body. getView creates a vertical LinearLayout with the set background, puts the
 * content view in it, and sends the content's key events to whichever key listener is set at the
 * time. The content comes from the constructor: either a ready view, or a layout resource that is
 * inflated on the first getView and then kept. addHeader and addFooter need getView to have run,
 * since they add to the root it creates.
 */
package com.evtanix.android.component.dialogplus;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.BaseHolder;
import unnamed.DialogPlusHolder;

/**
 * 以一个视图（或布局资源）作为对话框内容，内容上方放标题、下方放底部视图
 */
public class DefaultHolder implements BaseHolder, DialogPlusHolder {

    public static final int INVALID = -1;

    public int viewResourceId = INVALID;
    public View contentView;
    public LinearLayout rootView;
    public View headerView;
    public View footerView;
    public View.OnKeyListener keyListener;
    public int backgroundResource;

    public DefaultHolder(int viewResourceId) {
        this.viewResourceId = viewResourceId;
    }

    public DefaultHolder(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void addHeader(View view) {
        if (view == null) {
            return;
        }
        // Index 0 puts the header above the content; the footer is appended below it.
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
        // The background is read only here, so setBackgroundResource must come before getView.
        rootView.setBackgroundResource(backgroundResource);
        if (contentView == null) {
            contentView = inflater.inflate(viewResourceId, rootView, false);
        }
        // A view may have only one parent, so it is taken out of any earlier root before being
        // added again.
        ViewGroup oldParent = (ViewGroup) contentView.getParent();
        if (oldParent != null) {
            oldParent.removeView(contentView);
        }
        rootView.addView(contentView);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Looks up keyListener when a key arrives, so it can be set after getView; with
                // none set, the event is not consumed.
                return keyListener != null && keyListener.onKey(v, keyCode, event);
            }
        });
        return rootView;
    }

    @Override
    public View getInflatedView() {
        return contentView;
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
