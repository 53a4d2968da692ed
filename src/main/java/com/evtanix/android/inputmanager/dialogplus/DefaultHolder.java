package com.evtanix.android.inputmanager.dialogplus;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.KeyboardHolder;

/**
 * 以一个视图作为键盘对话框的内容，外面包一层可设背景的容器
 */
public class DefaultHolder implements KeyboardHolder {

    public static final int INVALID = -1;

    public View contentView;
    public FrameLayout rootView;
    public int backgroundResource = INVALID;
    public View.OnKeyListener keyListener;

    public DefaultHolder(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
        if (rootView != null && backgroundResource != INVALID) {
            rootView.setBackgroundResource(backgroundResource);
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        rootView = new FrameLayout(inflater.getContext());
        if (backgroundResource != INVALID) {
            rootView.setBackgroundResource(backgroundResource);
        }
        ViewGroup oldParent = (ViewGroup) contentView.getParent();
        if (oldParent != null) {
            oldParent.removeView(contentView);
        }
        rootView.addView(contentView);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
    public void setOnKeyListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }
}
