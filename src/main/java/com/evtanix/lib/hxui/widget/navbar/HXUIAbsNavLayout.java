/*
 * Base for navigation bars. It keeps an inflater, the adapter, an optional HXUIViewScroller and a
 * Handler subclass that hands every non-null message to handleMsg, which subclasses override; here
 * it does nothing. initialize runs from both constructors, so a subclass override runs before the
 * subclass constructor body and must not rely on fields set there.
 */
package com.evtanix.lib.hxui.widget.navbar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;

import unnamed.NaviAdapter;
import unnamed.NavBar;
import unnamed.FocusPageChangeListener;

/**
 * 导航View抽象，负责 导航栏样式的更新
 */
public abstract class HXUIAbsNavLayout<T extends NaviAdapter> extends LinearLayout
        implements NavBar<T>, FocusPageChangeListener {

    /**
     * Bundle key and message code used by subclasses to carry a title through the handler.
     */
    public static final String HANDLE_KEY_TITLE = "title";

    public static final int HANDLE_WHAT_SET_TITLE = 1;

    /**LayoutInflater*/
    public LayoutInflater inflater;

    /**数据源*/
    public T adapter;

    public HXUIViewScroller viewScroller;

    /**
     * Made with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that built this view.
     */
    public NaviHandler handler;

    public HXUIAbsNavLayout(Context context) {
        super(context);

        initialize(context, null);
    }

    public HXUIAbsNavLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initialize(context, attrs);
    }

    @Override
    public void initialize(Context context, @Nullable AttributeSet attrs) {
        this.inflater = LayoutInflater.from(context);
        this.handler = new NaviHandler();
    }

    @Override
    public void setAdapter(@NonNull T adapter) {
        this.adapter = adapter;
    }

    public void setViewScroller(HXUIViewScroller viewScroller) {
        this.viewScroller = viewScroller;
    }

    @Override
    public void handleMsg(@NonNull Message msg) {

    }

    /**
     * 设置NavBar
     * @param navAdapter navAdapter
     */
    @Override
    public void setupWithAdapter(T navAdapter) {
        // Here it only stores the adapter; subclasses extend it to refresh what they show.
        setAdapter(navAdapter);
    }

    public class NaviHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                handleMsg(msg);
            }
        }
    }
}
