/*
 * A navigation bar showing one title. initialize inflates the layout named by the
 * hxui_inflatedLayoutId attribute, sets its starting text from hxui_textId and adds it to fill the
 * bar. Later titles from setupWithAdapter or page focus changes go through setTitle as a handler
 * message, and handleMsg writes them into hxui_navi_title on the handler's thread. Without
 * attributes or a layout id, rootLayout stays null.
 */
package com.evtanix.lib.hxui.widget.navbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.lib.hxui.R;

import unnamed.NaviAdapter;

/**
 * 简单的只有一个TextView的NavBar
 */
public class HXUISimpleTextNavBar extends HXUIAbsNavLayout<NaviAdapter> {

    /**
     * getResourceId returns this default when the attribute is absent, and 0 is never a valid
     * resource id.
     */
    public static final int INVALID_ID = 0;

    public View rootLayout;

    public HXUISimpleTextNavBar(Context context) {
        super(context);
    }

    public HXUISimpleTextNavBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void handleMsg(@NonNull Message msg) {
        // 1 is the value of HANDLE_WHAT_SET_TITLE, the code setTitle uses.
        if (msg.what == 1) {
            String title = msg.getData().getString(HANDLE_KEY_TITLE);
            TextView textView = (TextView)rootLayout.findViewById(R.id.hxui_navi_title);
            textView.setText(title);
        }
    }

    @Override
    public void initialize(Context context, @Nullable AttributeSet attrs) {
        super.initialize(context, attrs);
        // Construction from code alone skips attribute reading and inflation.
        if (null == context || null == attrs) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HXUISimpleNavBar);

        int layoutId = ta.getResourceId(R.styleable.HXUISimpleNavBar_hxui_inflatedLayoutId, INVALID_ID);
        int textId = ta.getResourceId(R.styleable.HXUISimpleNavBar_hxui_textId, INVALID_ID);

        ta.recycle();

        if (INVALID_ID == layoutId) {
            return;
        }
        // Inflated without a parent, so the layout params are supplied on addView.
        rootLayout = inflater.inflate(layoutId, null);
        if (null != rootLayout) {
            if (INVALID_ID != textId) {
                TextView textView = (TextView)rootLayout.findViewById(R.id.hxui_navi_title);
                textView.setText(textId);
            }
            addView(rootLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**变更页面时走到这里，更新页面title*/
    @Override
    public void pageQueueFocusPageChange(int currentQueueIndex, int totalQueueSize,
                                         int focusPageIndex) {
        // Indices outside the adapter are ignored; with a count of 3, index 3 leaves the title
        // unchanged.
        if (focusPageIndex < adapter.getCount() && focusPageIndex >= 0) {
            String title = adapter.getItem(focusPageIndex).toString();
            setTitle(title);
        }
    }

    public void setTitle(String title) {
        // Posting rather than setting the text directly defers the update to the handler's thread
        // and message order.
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString(HANDLE_KEY_TITLE, title);
        message.setData(data);
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void setupWithAdapter(NaviAdapter navAdapter) {
        super.setupWithAdapter(navAdapter);
        // The initial title is the string form of the adapter's selected item.
        String title = navAdapter.getItem(navAdapter.getSelectedIndex()).toString();
        setTitle(title);
    }
}
