/*
 * A LinearLayout that hands out a page-navigation delegate, building it on the first get() call
 * together with a button-bar factory. The factory picks a button-bar adapter from the configured
 * button style. For every style except the rounded one, it first sets each button's width to an
 * equal share of the screen width.
 */
package com.evtanix.android.framework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.ui.widget.IndicatorButtonAdapter;
import com.evtanix.lib.hxui.widget.buttonbar.adapter.HXUIButtonBarAdapter;
import com.evtanix.lib.hxui.widget.buttonbar.adapter.HXUINormalButtonAdapter;
import com.evtanix.lib.hxui.widget.buttonbar.adapter.HXUIRoundCornerButtonBarAdapter;

import unnamed.ButtonBarAttrs;
import unnamed.ButtonBarFactory;
import unnamed.ButtonBarItem;
import unnamed.PageDelegate;
import unnamed.ValueProvider2;

public class PageNavLinearLayout extends LinearLayout implements ValueProvider2 {


    /**
     * Stays null until get() first runs. After that it holds the single delegate bound to this
     * layout.
     */
    public HXPageNavDelegateImp mHXPageNavDelegate;

    public PageNavLinearLayout(Context context) {
        super(context);
    }




    @Override
    public PageDelegate get() {
        // The factory is attached only when the delegate is created, so later get() calls return
        // the same delegate with the same factory.
        if(mHXPageNavDelegate==null){
            mHXPageNavDelegate = new HXPageNavDelegateImp(this);
            mHXPageNavDelegate.setFactory(new HqButtonBarFactory());
        }
        return mHXPageNavDelegate;
    }

    public PageNavLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageNavLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Style 1 gives the round-corner adapter and leaves config.buttonWidth as supplied. Style 2
     * gives the indicator adapter, and any other value gives the normal adapter.
     */
    public static class HqButtonBarFactory implements ButtonBarFactory{

        @Override
        public HXUIButtonBarAdapter createAdapter(ViewGroup vg, SparseArray<ButtonBarItem> items, ButtonBarAttrs config) {
            WindowManager wm = (WindowManager) vg.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            HXUIButtonBarAdapter adapter = null;
            if(config.buttonStyle == 1){
                adapter = new HXUIRoundCornerButtonBarAdapter(vg,config,items);
            }else {
                // This overwrites the shared config before the adapter is built, using integer
                // division. For example, 1080 px over 4 items gives 270, and 1000 px over 3 gives
                // 333. items must be non-empty here, since a size of 0 makes the division throw
                // ArithmeticException.
                config.buttonWidth = dm.widthPixels / items.size();
                //指示器
                if (config.buttonStyle == 2) {
                    adapter = new IndicatorButtonAdapter(vg, config, items);
                } else {
                    adapter = new HXUINormalButtonAdapter(vg, config, items);
                }
            }
            return adapter;
        }
    }



}
