/*
 * A LinearLayout page container whose container callbacks all do nothing. It reports a null title,
 * a hidden bottom bar and unhandled menu items. When inflation finishes it appends one zero-size
 * StockInfoParse child. That child is a TextView implementing Component, and every one of its
 * lifecycle methods is a no-op.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class F10LinearLayout extends LinearLayout implements ComponentContainer {

    public F10LinearLayout(Context context) {
        super(context);
    }

    public F10LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public F10LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A null title struct is what this container hands to callers asking for its title.
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        // super runs first so the inflated children are already attached; the extra child is added
        // after them, last in order.
        super.onFinishInflate();
        StockInfoParse parse = new StockInfoParse(getContext());
        // TextView.setHeight and setWidth fix the size in pixels, so 0 keeps the child from taking
        // any visible space in the layout.
        parse.setHeight(0);
        parse.setWidth(0);
        addView(parse);
    }

    /**
     * An inner, non-static class, so each instance holds a reference to its F10LinearLayout and
     * can only be built through one, as onFinishInflate does.
     */
    public class StockInfoParse extends TextView implements Component {

        public StockInfoParse(Context context) {
            super(context);
        }

        @Override
        public void parseRuntimeParam(RuntimeParam arg0) {
        }

        @Override
        public void onActivity() {
        }

        @Override
        public void onBackground() {
        }


        @Override
        public void onForeground() {
        }

        @Override
        public void onRemove() {
        }

        @Override
        public void lock() {
        }

        @Override
        public void unlock() {
        }

        @Override
        public void onPageFinishInflate(HXUIController controller) {
        }

        @Override
        public int OnNotifyProcess(String notifyProcess) {
            // Returns 0 for every notification string.
            return 0;
        }
    }
}
